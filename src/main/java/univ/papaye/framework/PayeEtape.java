package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Etape du calendrier de paie d'un secteur : PREPARATION, VALIDATION ou ARCHIVAGE.
 */
public class PayeEtape extends EOGenericRecord {

	// l'etape en cours du secteur, ou null
	public static PayeEtape etapeCourante(EOEditingContext ec, PayeSecteur secteur) {
		return (PayeEtape)Recherche.premierObjet(ec, "PayeEtape", "secteur = %@ AND temEnCours = %@", secteur, "O");
	}

	public boolean estPhaseValidation() {
		return "VALIDATION".equals(storedValueForKey("petaCode"));
	}

	public boolean estPhaseArchivage() {
		return "ARCHIVAGE".equals(storedValueForKey("petaCode"));
	}
}
