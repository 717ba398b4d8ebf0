/*
 * Finds a budget organigram row only when all four codes match exactly. It returns the first such
 * row, and null when none matches or any code is null.
 */
package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Organigramme budgetaire : unite, composante, ligne budgetaire et unite de credit.
 */
public class EOOrgan extends EOGenericRecord {

	public static EOOrgan rechercherOrgan(String orgUnit, String orgComp, String orgLbud, String orgUc, EOEditingContext ec) {
		return (EOOrgan)Recherche.premierObjet(ec, "Organ", "orgUnit = %@ AND orgComp = %@ AND orgLbud = %@ AND orgUc = %@", orgUnit, orgComp, orgLbud, orgUc);
	}
}
