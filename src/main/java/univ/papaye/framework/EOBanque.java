/*
 * Finds a bank branch when both its bank and branch codes match exactly, returning the first such
 * row or null, and stores its creation and modification timestamps by key.
 */
package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.foundation.NSTimestamp;

/**
 * Guichet de banque, identifie par ses codes banque et guichet.
 */
public class EOBanque extends EOGenericRecord {

	public static EOBanque rechercherBanque(EOEditingContext ec, String cBanque, String cGuichet) {
		return (EOBanque)Recherche.premierObjet(ec, "Banque", "cBanque = %@ AND cGuichet = %@", cBanque, cGuichet);
	}

	public void setDCreation(NSTimestamp valeur) {
		takeStoredValueForKey(valeur, "dCreation");
	}

	public void setDModification(NSTimestamp valeur) {
		takeStoredValueForKey(valeur, "dModification");
	}
}
