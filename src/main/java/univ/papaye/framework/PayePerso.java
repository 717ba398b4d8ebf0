/*
 * Creates a personal pay line. initAvecContratEtRubrique links the contract and the rubrique on
 * both sides, marks the line non-permanent (N) and valid (O), and stamps its creation time.
 * setPersMontant stores the amount as a BigDecimal.
 */
package univ.papaye.framework;

import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.foundation.NSTimestamp;

import java.math.BigDecimal;

/**
 * Rubrique personnelle d'un contrat : un montant ou des parametres.
 */
public class PayePerso extends EOGenericRecord {

	public void initAvecContratEtRubrique(EOContrat contrat, PayeRubrique rubrique) {
		addObjectToBothSidesOfRelationshipWithKey(contrat, "contrat");
		addObjectToBothSidesOfRelationshipWithKey(rubrique, "rubrique");
		setTemPermanent("N");
		takeStoredValueForKey("O", "temValide");
		takeStoredValueForKey(new NSTimestamp(), "dCreation");
	}

	public void setTemPermanent(String valeur) {
		takeStoredValueForKey(valeur, "temPermanent");
	}

	public void setPersMontant(BigDecimal valeur) {
		takeStoredValueForKey(valeur, "persMontant");
	}
}
