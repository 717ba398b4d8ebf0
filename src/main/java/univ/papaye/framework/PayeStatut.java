/*
 * Reads a statut's label, such as Contractuel or Vacataire, from its stored values.
 */
package univ.papaye.framework;

import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Statut d'un agent (contractuel, vacataire...).
 */
public class PayeStatut extends EOGenericRecord {

	public String pstaLibelle() {
		return (String)storedValueForKey("pstaLibelle");
	}
}
