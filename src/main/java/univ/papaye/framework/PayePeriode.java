/*
 * Builds a contract's pay period for one month. initPeriode links the contract and the processing
 * month on both sides, turns the boolean into the O/N temComplementaire flag and starts
 * temPremierePaye at N. The setters then store the day and hour counts.
 */
package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Periode de paie d'un contrat pour un mois.
 */
public class PayePeriode extends EOGenericRecord {

	public void initPeriode(EOEditingContext ec, EOContrat contrat, PayeMois mois, boolean complementaire) {
		addObjectToBothSidesOfRelationshipWithKey(contrat, "contrat");
		addObjectToBothSidesOfRelationshipWithKey(mois, "moisTraitement");
		takeStoredValueForKey(complementaire ? "O" : "N", "temComplementaire");
		setTemPremierePaye("N");
	}

	public void setPperNbJour(Number valeur) {
		takeStoredValueForKey(valeur, "pperNbJour");
	}

	public void setPperNbHeure(Number valeur) {
		takeStoredValueForKey(valeur, "pperNbHeure");
	}

	public void setTemPremierePaye(String valeur) {
		takeStoredValueForKey(valeur, "temPremierePaye");
	}
}
