/*
 * Finds a Commune by name alone, case-insensitively, or by exact postal code plus name. Each
 * returns the first match, or null when nothing matches or an argument is null.
 */
package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Commune francaise, avec son code postal.
 */
public class Commune extends EOGenericRecord {

	public static Commune rechercherCommune(EOEditingContext ec, String nom) {
		return (Commune)Recherche.premierObjet(ec, "Commune", "llCom caseInsensitiveLike %@", nom);
	}

	public static Commune rechercherCommune(EOEditingContext ec, String codePostal, String ville) {
		return (Commune)Recherche.premierObjet(ec, "Commune", "cPostal = %@ AND llCom caseInsensitiveLike %@", codePostal, ville);
	}
}
