/*
 * Finds the input settings attached to a statut and reads their O/N temRemunPerso flag. The lookup
 * returns null when the statut has none or is null.
 */
package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Champs a saisir pour un statut.
 */
public class PayeChampsSaisie extends EOGenericRecord {

	public static PayeChampsSaisie champsSaisiePourStatut(EOEditingContext ec, PayeStatut statut) {
		return (PayeChampsSaisie)Recherche.premierObjet(ec, "PayeChampsSaisie", "statut = %@", statut);
	}

	public String temRemunPerso() {
		return (String)storedValueForKey("temRemunPerso");
	}
}
