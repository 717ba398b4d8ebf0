/*
 * Finds a pay code row by its exact pcodCode, for example NBHEURES, returning the first match or
 * null, and reads its label.
 */
package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Code de parametre de paie.
 */
public class PayeCode extends EOGenericRecord {

	public static PayeCode rechercherCode(EOEditingContext ec, String code) {
		return (PayeCode)Recherche.premierObjet(ec, "PayeCode", "pcodCode = %@", code);
	}

	public String pcodLibelle() {
		return (String)storedValueForKey("pcodLibelle");
	}
}
