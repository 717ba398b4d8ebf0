/*
 * Validation of a supplier: init links it on both sides to the supplier and the responsible
 * individual, stamps the current time and marks it valid with O.
 */
package univ.papaye.framework;

import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.foundation.NSTimestamp;

/**
 * Validation d'un fournisseur par un responsable.
 */
public class EOValideFournis extends EOGenericRecord {

	public void init(EOFournis fournis, EOIndividu responsable) {
		addObjectToBothSidesOfRelationshipWithKey(fournis, "fournis");
		addObjectToBothSidesOfRelationshipWithKey(responsable, "responsable");
		takeStoredValueForKey(new NSTimestamp(), "valDate");
		takeStoredValueForKey("O", "valValide");
	}
}
