package univ.papaye.framework;

import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.foundation.NSTimestamp;

/**
 * Adresse d'une personne.
 */
public class EOAdresse extends EOGenericRecord {

	// un pays inconnu (null) laisse la relation vide
	public void initAdresse(EOPays pays) {
		NSTimestamp maintenant = new NSTimestamp();
		takeStoredValueForKey(maintenant, "dCreation");
		takeStoredValueForKey(maintenant, "dModification");
		if (pays != null)
			addObjectToBothSidesOfRelationshipWithKey(pays, "pays");
	}
}
