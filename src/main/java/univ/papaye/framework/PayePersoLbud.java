package univ.papaye.framework;

import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Ligne budgetaire d'une rubrique personnelle : ses cles (organ...) sont lues et ecrites par leur nom.
 */
public class PayePersoLbud extends EOGenericRecord {
}
