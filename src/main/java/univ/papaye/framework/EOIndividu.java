package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import java.util.Enumeration;

/**
 * Individu : une personne connue de la paie (agent ou gestionnaire).
 */
public class EOIndividu extends EOGenericRecord {

	public Number persId() {
		return (Number)storedValueForKey("persId");
	}

	public void setPersId(Number valeur) {
		takeStoredValueForKey(valeur, "persId");
	}

	public String nomUsuel() {
		return (String)storedValueForKey("nomUsuel");
	}

	public EOPersonnel personnel() {
		return (EOPersonnel)storedValueForKey("personnel");
	}

	// fournisseur enregistre de l'individu, ou null (la base est commune a tous les contextes)
	public EOFournis fournis() {
		return (EOFournis)Recherche.premierObjet(new EOEditingContext(), "Fournis", "individu = %@", this);
	}

	// adresse de la repartition principale et valide, sinon de la premiere, sinon null
	public EOAdresse adresseCourante() {
		NSArray repartitions = (NSArray)storedValueForKey("repartPersonneAdresses");
		Enumeration e = repartitions.objectEnumerator();
		while (e.hasMoreElements()) {
			EOGenericRecord repartition = (EOGenericRecord)e.nextElement();
			if ("O".equals(repartition.storedValueForKey("rpaPrincipal")) && "O".equals(repartition.storedValueForKey("rpaValide")))
				return (EOAdresse)repartition.storedValueForKey("adresse");
		}
		if (repartitions.count() == 0)
			return null;
		return (EOAdresse)((EOGenericRecord)repartitions.objectAtIndex(0)).storedValueForKey("adresse");
	}

	public static Integer construirePersId(EOEditingContext ec) {
		return Recherche.suivant(ec, "Individu", "persId");
	}

	// prefetch est sans objet : la base en memoire n'a rien a precharger
	public static EOIndividu chercherIndividu(String insee, EOEditingContext ec, NSArray prefetch) {
		return (EOIndividu)Recherche.premierObjet(ec, "Individu", "indNoInsee = %@", insee);
	}

	public static EOIndividu chercherIndividu(String nom, String prenom, NSTimestamp naissance, EOEditingContext ec, NSArray prefetch) {
		return (EOIndividu)Recherche.premierObjet(ec, "Individu", "nomUsuel caseInsensitiveLike %@ AND prenom caseInsensitiveLike %@ AND dNaissance = %@", nom, prenom, naissance);
	}
}
