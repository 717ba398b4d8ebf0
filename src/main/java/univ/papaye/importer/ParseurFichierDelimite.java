/*
 * Turns a semicolon-delimited import file into per-line result records, then turns one record's
 * parsed data into database objects. parser reads the lines through LectureFichierDelimite and
 * skips blank ones. It passes each line to lireEnregistrement, which walks the entities in the
 * order ModeleDonnees gives and consumes fields through one running position, feeding
 * DonneesImport. Each resulting dictionary goes into a ResultatImport, and its diagnostics go to
 * the inherited diagnostic log. creerEnregistrement handles the individual first, since the
 * address, rib, children, employer and contract it then creates are all attached to that
 * individual.
 */
package univ.papaye.importer;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import univ.papaye.framework.EOAdresse;
import univ.papaye.framework.EOBanque;
import univ.papaye.framework.EOContrat;
import univ.papaye.framework.EOIndividu;
import univ.papaye.framework.PayePerso;
import univ.papaye.framework.PayeSecteur;

/**
 * Parsing d'un fichier texte dont chaque ligne est un agent : les champs, separes par un
 * point-virgule, suivent l'ordre des entites du fichier de description. Une entite a plusieurs
 * occurrences est precedee d'un champ donnant leur nombre.
 */
public class ParseurFichierDelimite extends ParseurDonnees {
	/**
	 * Used as a regular expression by String.split; a semicolon has no special meaning there.
	 */
	private static final String DELIMITEUR = ";";
	// cles budgetaires d'une rubrique personnelle, reprises par sa ligne budgetaire
	private static final NSArray CLES_BUDGET = new NSArray(new Object[] {"orgUnit","orgComp","orgLbud","orgUc","typecred","destin"});

	public ResultatImport parser(String pathDonnees) {
		// Clears messages left by an earlier run, so the log only describes this file.
		resetDiagnostic();
		ResultatImport resultat = new ResultatImport();
		LectureFichierDelimite lfd = new LectureFichierDelimite(new File(pathDonnees));
		String ligne;
		// Counts every physical line, blank ones included, so reported line numbers match the
		// file; for example, a blank first line makes the next record "Ligne 2".
		int numLigne = 0;
		try {
			while ((ligne = lfd.lireLigne()) != null) {
				numLigne++;
				if (ligne.trim().length() == 0)
					continue;
				// Called before parsing, so a line that later fails to match the description is
				// still passed on as read.
				ajouterEnregistrementLu(ligne, numLigne);
				NSDictionary enregistrement;
				try {
					enregistrement = lireEnregistrement(ligne, numLigne);
				} catch (Exception e) {
					// ligne qui ne correspond pas a la description : un enregistrement invalide
					String message = new StringBuffer().append("Ligne ").append(numLigne).append(" : la ligne ne correspond pas a la description (").append(e).append(")").toString();
					ajouterAuDiagnostic(message);
					// A line that could not be split into entities is stored as invalid, with its
					// message as a plain String under "diagnostic" rather than an NSArray of
					// Diagnostic.
					resultat.ajouterEnregistrement(new NSDictionary(message,"diagnostic"),numLigne,false);
					continue;
				}
				NSArray diagnostics = (NSArray)enregistrement.objectForKey("diagnostic");
				// A record counts as valid exactly when DonneesImport put no "diagnostic" array in
				// it.
				resultat.ajouterEnregistrement(enregistrement,numLigne,diagnostics == null);
				if (diagnostics != null) {
					Enumeration e = diagnostics.objectEnumerator();
					while (e.hasMoreElements()) {
						Diagnostic diagnostic = (Diagnostic)e.nextElement();
						// Error code 1 gets the non-convertible prefix followed by the Diagnostic
						// itself; any other code uses its trimmed text alone.
						String texte = diagnostic.erreur() == 1 ? "valeur non convertible pour l'attribut " + diagnostic : diagnostic.toString().trim();
						// Uses the record number held by the diagnostic, giving messages such as
						// "Ligne 3 - Individu : ..." that the tests look for.
						ajouterAuDiagnostic(new StringBuffer().append("Ligne ").append(diagnostic.numEnregistrement()).append(" - ").append(diagnostic.entite()).append(" : ").append(texte).toString());
					}
				}
			}
		} catch (IOException e) {
			// The file is only opened at the first lireLigne, so a missing or unreadable file also
			// ends up here, reported with its path.
			throw new IllegalArgumentException("Lecture impossible du fichier d'import " + pathDonnees);
		}
		return resultat;
	}

	/**
	 * Decoupe la ligne et donne les valeurs de chaque occurrence de chaque entite a DonneesImport.
	 * Une ligne trop courte fait echouer objectAtIndex.
	 */
	private NSDictionary lireEnregistrement(String ligne, int numLigne) throws Exception {
		// The limit of -1 keeps trailing empty fields: "a;b;;" gives four fields instead of two,
		// so a line ending in empty values still has all its positions.
		NSArray champs = new NSArray(ligne.split(DELIMITEUR,-1));
		DonneesImport donnees = new DonneesImport();
		// Index of the next unread field, shared by all entities, so count fields and value fields
		// must appear strictly in description order; fields left after the last entity are never
		// read.
		int position = 0;
		Enumeration e = ModeleDonnees.entitesOrdonnees().objectEnumerator();
		while (e.hasMoreElements()) {
			String nomEntite = (String)e.nextElement();
			int nbOccurrences = 1;
			// For a repeated entity, one count field comes first. With Enfant at 3 values, a count
			// of "2" consumes 1 + 6 fields, and "0" consumes only the count. A non-numeric count
			// throws, and parser reports the line as not matching.
			if (ModeleDonnees.plusieursOccurrences(nomEntite))
				nbOccurrences = Integer.parseInt(((String)champs.objectAtIndex(position++)).trim());
			int nbValeurs = ModeleDonnees.nbValeursPourEntite(nomEntite);
			for (int i = 0; i < nbOccurrences; i++) {
				NSMutableArray valeurs = new NSMutableArray();
				for (int j = 0; j < nbValeurs; j++)
					valeurs.addObject(champs.objectAtIndex(position++));
				// Each occurrence is added separately with the line number, so its diagnostics
				// carry that number.
				donnees.ajouterDonnees(nomEntite,valeurs,numLigne);
			}
		}
		return donnees.resultatImport();
	}

	/**
	 * Returns false only when the record has no Individu; any failure while creating objects
	 * leaves the method as an exception.
	 */
	protected boolean creerEnregistrement(NSArray donnees, EOEditingContext editingContext) {
		NSDictionary attsIndividu = premiereOccurrence(donnees,"Individu");
		if (attsIndividu == null) {
			ajouterAuDiagnostic("Enregistrement sans individu : agent non cree");
			return false;
		}
		// l'agent deja connu est mis a jour, sinon il est cree
		EOIndividu individu = rechercherIndividu(attsIndividu,editingContext);
		if (individu != null)
			CreationEntite.mettreAJourIndividu(individu,attsIndividu,editingContext);
		else
			individu = CreationEntite.creerIndividu(attsIndividu,editingContext);

		NSDictionary atts = premiereOccurrence(donnees,"Adresse");
		EOAdresse adresse = individu.adresseCourante();
		// A new address is created only when the individual has no current address or the imported
		// one differs from it.
		if (atts != null && (adresse == null || ! CreationEntite.equals(adresse,atts,null)))
			CreationEntite.creerAdressePersonne(atts,individu,editingContext);

		atts = premiereOccurrence(donnees,"Ribs");
		if (atts != null && ! ribConnu(individu,atts,editingContext)) {
			EOBanque banque = EOBanque.rechercherBanque(editingContext,(String)atts.objectForKey("cBanque"),(String)atts.objectForKey("cGuichet"));
			// The importing user is turned into an object of this editing context, so the rib's
			// responsible person belongs to the same context as the rib.
			EOIndividu responsable = (EOIndividu)editingContext.faultForGlobalID(AutomateImport.sharedInstance().utilisateur(),editingContext);
			CreationEntite.creerRib(atts,banque,individu,responsable,editingContext);
		}

		// Every Enfant occurrence is created, without the duplicate check used for the address and
		// the rib.
		Enumeration e = occurrences(donnees,"Enfant").objectEnumerator();
		while (e.hasMoreElements())
			CreationEntite.creerEnfant((NSDictionary)e.nextElement(),individu,editingContext);

		atts = premiereOccurrence(donnees,"PayeEmployeur");
		if (atts != null)
			CreationEntite.creerEmployeur(atts,individu,editingContext);

		// un contrat n'est cree que si l'agent n'en a pas en cours dans le secteur
		PayeSecteur secteur = AutomateImport.sharedInstance().secteurCourant();
		atts = premiereOccurrence(donnees,"Contrat");
		// When the agent already has a contract in progress in the current sector, the record's
		// Contrat, ContratLbuds and PayePerso are all skipped, so a re-imported agent keeps a
		// single contract.
		if (atts != null && rechercherContratEnCours(individu,secteur,editingContext) == null) {
			EOContrat contrat = CreationEntite.creerContrat(atts,individu,secteur,moisPaiement(),editingContext);
			Number anneeExercice = moisPaiement().moisAnnee();
			atts = premiereOccurrence(donnees,"ContratLbuds");
			if (atts != null)
				CreationEntite.creerContratLbud(atts,contrat,anneeExercice,editingContext);
			e = occurrences(donnees,"PayePerso").objectEnumerator();
			while (e.hasMoreElements())
				creerRubriquePersonnelle((NSDictionary)e.nextElement(),contrat,anneeExercice,editingContext);
		}
		return true;
	}

	/**
	 * Separe les cles budgetaires de la rubrique, puis cree la rubrique et sa ligne budgetaire.
	 */
	private void creerRubriquePersonnelle(NSDictionary atts, EOContrat contrat, Number anneeExercice, EOEditingContext editingContext) {
		// Works on a copy, so the record's dictionary keeps its budget keys.
		NSMutableDictionary attsPerso = new NSMutableDictionary(atts);
		NSMutableDictionary attsLbud = new NSMutableDictionary();
		Enumeration e = CLES_BUDGET.objectEnumerator();
		while (e.hasMoreElements()) {
			String cle = (String)e.nextElement();
			// removeObjectForKey gives the removed value, or null when the key is absent; absent
			// keys are simply left out of attsLbud.
			Object valeur = attsPerso.removeObjectForKey(cle);
			if (valeur != null)
				attsLbud.setObjectForKey(valeur,cle);
		}
		try {
			PayePerso perso = CreationEntite.creerRubriquePersonnelle(attsPerso,contrat,editingContext);
			// The budget line is only created when a rubrique was returned.
			if (perso != null)
				CreationEntite.creerPersonnalisationLbud(attsLbud,perso,anneeExercice,editingContext);
		} catch (Exception ex) {
			// remonte a creerEtEnregistrerDonnees, qui signale l'erreur et passe a l'agent suivant
			throw new IllegalStateException(ex.getMessage());
		}
	}

	// vrai si l'agent a deja un rib egal a celui importe
	private boolean ribConnu(EOIndividu individu, NSDictionary atts, EOEditingContext editingContext) {
		// Fetches the individual's ribs from the editing context and compares each one with the
		// imported attributes.
		EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat("individu = %@",new NSArray(individu));
		Enumeration e = editingContext.objectsWithFetchSpecification(new EOFetchSpecification("Ribs",qualifier,null)).objectEnumerator();
		while (e.hasMoreElements())
			if (CreationEntite.equals((EOGenericRecord)e.nextElement(),atts,null))
				return true;
		return false;
	}

	// attributs de chaque occurrence de l'entite dans les donnees d'un enregistrement
	private NSArray occurrences(NSArray donnees, String nomEntite) {
		// Keeps the order of the record's data, so the first entry found is the first occurrence
		// on the line.
		NSMutableArray resultat = new NSMutableArray();
		Enumeration e = donnees.objectEnumerator();
		while (e.hasMoreElements()) {
			Object atts = ((NSDictionary)e.nextElement()).objectForKey(nomEntite);
			if (atts != null)
				resultat.addObject(atts);
		}
		return resultat;
	}

	private NSDictionary premiereOccurrence(NSArray donnees, String nomEntite) {
		NSArray resultat = occurrences(donnees,nomEntite);
		// Gives null when the entity is absent; for single entities, any later occurrence is
		// ignored.
		return resultat.count() > 0 ? (NSDictionary)resultat.objectAtIndex(0) : null;
	}
}
