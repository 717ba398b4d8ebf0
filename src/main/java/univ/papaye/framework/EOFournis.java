package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.foundation.NSTimestamp;

/**
 * Fournisseur : l'individu vu par la comptabilite, a qui la paie est versee.
 */
public class EOFournis extends EOGenericRecord {

	// une adresse inconnue (null) laisse la relation vide
	public void initFournis(EOAdresse adresse, EOIndividu individu, String code) {
		takeStoredValueForKey(code, "fouCode");
		takeStoredValueForKey(individu.nomUsuel(), "fouNom");
		takeStoredValueForKey("N", "fouValide");
		takeStoredValueForKey(new NSTimestamp(), "dCreation");
		if (adresse != null)
			addObjectToBothSidesOfRelationshipWithKey(adresse, "adresse");
		addObjectToBothSidesOfRelationshipWithKey(individu, "individu");
	}

	// validation du fournisseur, creee et liee s'il n'en a pas encore (l'appelant l'insere)
	public EOValideFournis valideFournis() {
		EOValideFournis validation = (EOValideFournis)storedValueForKey("valideFournis");
		if (validation == null) {
			validation = new EOValideFournis();
			addObjectToBothSidesOfRelationshipWithKey(validation, "valideFournis");
		}
		return validation;
	}

	/**
	 * Quatre premieres lettres majuscules du nom (completees par des X) suivies du premier numero
	 * qu'aucun fournisseur enregistre n'a : "Dupont" donne DUPO1, puis DUPO2.
	 */
	public static String fouCode(EOEditingContext ec, String nom) {
		String prefixe = ((nom == null ? "" : nom.toUpperCase().replaceAll("[^A-Z]", "")) + "XXXX").substring(0, 4);
		int numero = 1;
		while (Recherche.premierObjet(ec, "Fournis", "fouCode = %@", prefixe + numero) != null)
			numero++;
		return prefixe + numero;
	}
}
