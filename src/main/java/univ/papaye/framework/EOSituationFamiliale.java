/*
 * Finds the family-situation row by its exact short label, such as C or M, returning the first
 * match or null.
 */
package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Situation de famille.
 */
public class EOSituationFamiliale extends EOGenericRecord {

	public static EOSituationFamiliale rechercherSituationAvecLibelleCourt(EOEditingContext ec, String libelleCourt) {
		return (EOSituationFamiliale)Recherche.premierObjet(ec, "SituationFamiliale", "lcSituationFamille = %@", libelleCourt);
	}
}
