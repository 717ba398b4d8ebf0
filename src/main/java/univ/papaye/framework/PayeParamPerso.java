/*
 * Fills a personal parameter with its label and its value, both stored as strings, and links it on
 * both sides to the PayeCode that names it.
 */
package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Parametre d'une rubrique personnelle, designe par un code.
 */
public class PayeParamPerso extends EOGenericRecord {

	public void initAvecLibelleValeurCode(String libelle, String valeur, PayeCode code, EOEditingContext ec) {
		takeStoredValueForKey(libelle, "paramLibelle");
		takeStoredValueForKey(valeur, "paramValeur");
		addObjectToBothSidesOfRelationshipWithKey(code, "code");
	}
}
