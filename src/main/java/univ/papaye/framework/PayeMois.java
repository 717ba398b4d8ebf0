package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Mois de paie, de code annee*100 + mois.
 */
public class PayeMois extends EOGenericRecord {

	public static PayeMois moisAvecCode(EOEditingContext ec, Integer code) {
		return (PayeMois)Recherche.premierObjet(ec, "PayeMois", "moisCode = %@", code);
	}

	// annee du mois, qui est l'exercice budgetaire
	public Number moisAnnee() {
		return (Number)storedValueForKey("moisAnnee");
	}
}
