/*
 * Lists every employer row whose agent is the given individual, or an empty array for a null
 * individual, and reads or sets the O/N temValide flag on each row.
 */
package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.foundation.NSArray;

/**
 * Employeur d'un agent ; un seul est valide a la fois.
 */
public class PayeEmployeur extends EOGenericRecord {

	public static NSArray rechercherEmployeurs(EOIndividu individu, EOEditingContext ec) {
		return Recherche.objets(ec, "PayeEmployeur", "agent = %@", individu);
	}

	public String temValide() {
		return (String)storedValueForKey("temValide");
	}

	public void setTemValide(String valeur) {
		takeStoredValueForKey(valeur, "temValide");
	}
}
