package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Pays, identifie par son code (100 pour la France).
 */
public class EOPays extends EOGenericRecord {

	public static EOPays chercherPays(String code, EOEditingContext ec) {
		return (EOPays)Recherche.premierObjet(ec, "Pays", "cPays = %@", code);
	}
}
