/*
 * Links a person to an address. init stores the address type and the O/N principal and valid flags
 * that EOIndividu.adresseCourante reads to pick the current address.
 */
package univ.papaye.framework;

import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Lien entre une personne et une de ses adresses.
 */
public class EORepartPersonneAdresse extends EOGenericRecord {

	public void init(String tadrCode, String rpaPrincipal, String rpaValide) {
		takeStoredValueForKey(tadrCode, "tadrCode");
		takeStoredValueForKey(rpaPrincipal, "rpaPrincipal");
		takeStoredValueForKey(rpaValide, "rpaValide");
	}

	public void setPersId(Number valeur) {
		takeStoredValueForKey(valeur, "persId");
	}
}
