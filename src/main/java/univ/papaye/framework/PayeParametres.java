package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Parametres de l'application (cle, valeur).
 */
public class PayeParametres extends EOGenericRecord {

	// valeur du parametre de cette cle, ou null
	public static String getValue(EOEditingContext ec, String cle) {
		EOGenericRecord parametre = Recherche.premierObjet(ec, "PayeParametres", "paramKey = %@", cle);
		return parametre == null ? null : (String)parametre.storedValueForKey("paramValue");
	}
}
