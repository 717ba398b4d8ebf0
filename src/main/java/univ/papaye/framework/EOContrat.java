package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * Contrat de travail d'un agent dans un secteur de paie.
 */
public class EOContrat extends EOGenericRecord {

	public void initContrat(EOIndividu individu) {
		addObjectToBothSidesOfRelationshipWithKey(individu, "individu");
		takeStoredValueForKey("N", "temAnnulation");
		takeStoredValueForKey(new NSTimestamp(), "dCreation");
	}

	public PayeStatut statut() {
		return (PayeStatut)storedValueForKey("statut");
	}

	public Number nbHeuresContrat() {
		return (Number)storedValueForKey("nbHeuresContrat");
	}

	public Number nbJoursContrat() {
		return (Number)storedValueForKey("nbJoursContrat");
	}

	// contrat non annule du secteur, commence et pas encore fini
	public static EOContrat rechercherContratCourantPourIndividuEtSecteur(EOIndividu individu, PayeSecteur secteur, EOEditingContext ec) {
		NSTimestamp maintenant = new NSTimestamp();
		return (EOContrat)Recherche.premierObjet(ec, "Contrat", "individu = %@ AND secteur = %@ AND temAnnulation <> %@ AND dDebContratTrav <= %@ AND (dFinContratTrav = nil OR dFinContratTrav >= %@)",
			individu, secteur, "O", maintenant, maintenant);
	}

	// contrat commence le plus tard, dans le secteur ou dans tous si secteur est nul
	public static EOContrat rechercherDernierContratPourIndividuEtSecteur(EOIndividu individu, PayeSecteur secteur, EOEditingContext ec) {
		NSArray contrats;
		if (secteur == null)
			contrats = Recherche.objets(ec, "Contrat", "individu = %@", individu);
		else
			contrats = Recherche.objets(ec, "Contrat", "individu = %@ AND secteur = %@", individu, secteur);
		return (EOContrat)Recherche.dernier(contrats, "dDebContratTrav");
	}
}
