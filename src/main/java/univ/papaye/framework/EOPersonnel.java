/*
 * Holds a payroll record's matricule and tax flag. initPersonnel marks the record taxable in
 * France (O), and getNewNoMatricule returns the highest saved matricule plus one, or 1 when none
 * exists.
 */
package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Personnel : le dossier de paie d'un individu.
 */
public class EOPersonnel extends EOGenericRecord {

	public void initPersonnel() {
		setTemImposableEnFrance("O");
	}

	public void setNoMatricule(Integer valeur) {
		takeStoredValueForKey(valeur, "noMatricule");
	}

	public void setTemImposableEnFrance(String valeur) {
		takeStoredValueForKey(valeur, "temImposableEnFrance");
	}

	public static Integer getNewNoMatricule(EOEditingContext ec) {
		return Recherche.suivant(ec, "Personnel", "noMatricule");
	}
}
