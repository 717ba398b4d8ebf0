package univ.papaye.framework;

import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Ligne budgetaire d'un contrat : ses cles (organ, contrat...) sont lues et ecrites par leur nom.
 */
public class EOContratLbuds extends EOGenericRecord {
}
