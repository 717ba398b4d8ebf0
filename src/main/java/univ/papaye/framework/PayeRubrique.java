/*
 * Reads a pay rubrique's label, prubLibelle, from its stored values.
 */
package univ.papaye.framework;

import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Rubrique de paie.
 */
public class PayeRubrique extends EOGenericRecord {

	public String prubLibelle() {
		return (String)storedValueForKey("prubLibelle");
	}
}
