package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Operation de paie d'un secteur pour un mois.
 */
public class PayeOper extends EOGenericRecord {

	// vrai si une operation non close existe pour ce mois et ce secteur
	public static boolean operationEnCours(EOEditingContext ec, PayeMois mois, PayeSecteur secteur) {
		return Recherche.premierObjet(ec, "PayeOper", "mois = %@ AND secteur = %@ AND temClose <> %@", mois, secteur, "O") != null;
	}
}
