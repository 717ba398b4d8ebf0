/*
 * Returns the first Civilite row whose cCivilite equals the code, or null when none matches or the
 * code is null.
 */
package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Civilite (M., MME...).
 */
public class EOCivilite extends EOGenericRecord {

	public static EOCivilite rechercherCivilite(String code, EOEditingContext ec) {
		return (EOCivilite)Recherche.premierObjet(ec, "Civilite", "cCivilite = %@", code);
	}
}
