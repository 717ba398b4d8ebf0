package univ.papaye.framework;

import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Secteur de paie (ligne de reference lue par son libelle psecLibelle).
 */
public class PayeSecteur extends EOGenericRecord {
}
