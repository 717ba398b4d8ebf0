/*
 * Typed accessors over a child's stored keys. initEnfant links the child to its agent on both
 * sides and starts temSft at N, so the family supplement stays off until a caller sets it.
 */
package univ.papaye.framework;

import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.foundation.NSTimestamp;

/**
 * Enfant d'un agent : ses seize et vingt ans decident du supplement familial (temSft).
 */
public class EOEnfantUlr extends EOGenericRecord {

	public void initEnfant(EOIndividu agent) {
		addObjectToBothSidesOfRelationshipWithKey(agent, "individu");
		setTemSft("N");
	}

	public NSTimestamp dNaissance() {
		return (NSTimestamp)storedValueForKey("dNaissance");
	}

	public NSTimestamp dSeizeAns() {
		return (NSTimestamp)storedValueForKey("dSeizeAns");
	}

	public void setDSeizeAns(NSTimestamp valeur) {
		takeStoredValueForKey(valeur, "dSeizeAns");
	}

	public NSTimestamp dVingtAns() {
		return (NSTimestamp)storedValueForKey("dVingtAns");
	}

	public void setDVingtAns(NSTimestamp valeur) {
		takeStoredValueForKey(valeur, "dVingtAns");
	}

	public void setTemSft(String valeur) {
		takeStoredValueForKey(valeur, "temSft");
	}
}
