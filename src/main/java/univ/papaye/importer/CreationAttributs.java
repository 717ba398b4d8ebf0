package univ.papaye.importer;

import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSTimestampFormatter;

import java.util.Enumeration;

/**
 * Turns imported field values, keyed by attribute name, into values fit for each entity: parses
 * dates, maps row numbers to constants, resolves relations to records, and fills defaults. Every
 * method edits the given dictionary in place.
 */
public class CreationAttributs {

	// Methodes statiques
	public static void creerAttributs(String nomEntite, NSMutableDictionary valeursAttributs) {
		// Unknown entity names leave the values unchanged.
		if (nomEntite.equals("Individu")) {
			creerAttributsIndividu(valeursAttributs);
		} else if (nomEntite.equals("Adresse")) {
			creerAttributsAdresse(valeursAttributs);
		} else if (nomEntite.equals("Enfant")) {
			creerAttributsEnfant(valeursAttributs);
		} else if (nomEntite.equals("Contrat")) {
			creerAttributsContrat(valeursAttributs);
		} else if (nomEntite.equals("Ribs")) {
			creerAttributsRib(valeursAttributs);
		} else if (nomEntite.equals("ContratLbuds")) {
			creerAttributsContratLBuds(valeursAttributs);
		} else if (nomEntite.equals("PayePerso")) {
			creerAttributsPersonnalisation(valeursAttributs);
		} else if (nomEntite.equals("Date")) {
			creerAttributsDate(valeursAttributs);
		}
	}

	private static void creerAttributsIndividu(NSMutableDictionary valeursAttributs) {

		AutomateImport automate = AutomateImport.sharedInstance();

		// Les dates
		NSTimestamp timestamp = new NSTimestamp();
		// Creation and modification share the same instant.
		valeursAttributs.setObjectForKey(timestamp, "dCreation");
		valeursAttributs.setObjectForKey(timestamp, "dModification");

		// Seulement des modifications de cles
		modifierChampAvecValeurNumerique(valeursAttributs, "cCivilite", automate.constantesPourEntite("Civilite"));
		modifierChampAvecValeurNumerique(valeursAttributs, "cSituationFamille", automate.constantesPourEntite("SituationFamiliale"));
		modifierChampAvecDate(valeursAttributs, "dNaissance", "%d/%m/%Y");

		String cle = (String)valeursAttributs.objectForKey("indCleInsee");

		if (cle != null) {
			// A single-character key gets one leading zero: "7" becomes "07".
			if (cle.length() < 2) {
				cle = "0" + cle;
				valeursAttributs.setObjectForKey(cle, "indCleInsee");
			}
		}

		// Birth country defaults to "100" only when absent.
		if (valeursAttributs.objectForKey("cPaysNaissance") == null) {
			valeursAttributs.setObjectForKey("100", "cPaysNaissance");
		}

		// Defaults to "O" only when absent.
		if (valeursAttributs.objectForKey("temImposableEnFrance") == null) {
			valeursAttributs.setObjectForKey("O", "temImposableEnFrance");
		}

		// Always overwritten, whatever was imported.
		valeursAttributs.setObjectForKey("O", "temValide");

	}

	private static void creerAttributsAdresse(NSMutableDictionary valeursAttributs) {

		String boitePostale = (String)valeursAttributs.objectForKey("adrBp");
		String nouvelleBoite = null;

		if (boitePostale != null) {
			// The original value is removed first, so adrBp survives only when a new value is
			// computed. A value equal to the city is dropped.
			valeursAttributs.removeObjectForKey("adrBp");

			if (!boitePostale.equals(valeursAttributs.objectForKey("ville"))) {
				// Values of up to 7 characters are kept unchanged. Longer values starting with
				// "BOITE POSTALE" become "BP" plus at most 5 following characters: "BOITE POSTALE
				// 12345" gives " 12345", cut to " 1234", so "BP 1234". Other long values are cut
				// to 7 characters.
				if (boitePostale.length() > 7) {
					String bp = "BOITE POSTALE";

					if (boitePostale.startsWith(bp)) {
						int lg = boitePostale.indexOf(bp);
						String bpCode = boitePostale.substring(lg +	bp.length());
						
						if (bpCode.length() > 5) {
							bpCode = bpCode.substring(0, 5);
						}
						nouvelleBoite = new StringBuffer().append("BP").append(bpCode).toString();
					} else {
						nouvelleBoite = boitePostale.substring(0, 7);
					}
				} else {
					nouvelleBoite = boitePostale;
				}
			}

			if (nouvelleBoite != null) {
				valeursAttributs.setObjectForKey(nouvelleBoite, "adrBp");
			}
		}
	}

	private static void creerAttributsEnfant(NSMutableDictionary valeursAttributs) {
		valeursAttributs.setObjectForKey("O","temSft");
	}

	private static void creerAttributsRib(NSMutableDictionary valeursAttributs) {

		// Mettre en majuscules le numero de compte
		String numeroCompte = (String)valeursAttributs.objectForKey("noCompte");
		// The account number is stored in upper case; a missing one is left to the validation.
		if (numeroCompte != null)
			valeursAttributs.setObjectForKey(numeroCompte.toUpperCase(), "noCompte");

		// Faire pointer le rib sur le mode de paiement
		modifierRelation(valeursAttributs, "ModePaiement", "modePaiement", null);
	}

	private static void creerAttributsContrat(NSMutableDictionary valeursAttributs) {

		// Modifier les tables de valeurs
		AutomateImport automate = AutomateImport.sharedInstance();

		// Cette fonction ajoute d'autres attributs
		initialiserConstantesContrat(valeursAttributs);
		valeursAttributs.setObjectForKey("201", "motifDebutPeriode");
		valeursAttributs.setObjectForKey("202", "motifFinPeriode");
		modifierChampAvecDate(valeursAttributs, "dDebContratTrav", "%d/%m/%Y");
		modifierChampAvecDate(valeursAttributs, "dFinContratTrav", "%d/%m/%Y");
		modifierRelation(valeursAttributs, "PayeStatut", "statut", automate.constantesPourEntite("PayeStatut"));
		modifierRelation(valeursAttributs, "TypeContratTravail", "typeContratTravail", automate.constantesPourEntite("TypeContratTravail"));
		modifierRelation(valeursAttributs, "Grade", "grade", null);
		modifierRelation(valeursAttributs, "PayeFonction", "fonction", automate.constantesPourEntite("PayeFonction"));
		// rne, structure and secteur were set to "1" by initialiserConstantesContrat, so these
		// lookups always take the first entry of each constants table.
		modifierRelation(valeursAttributs, "Rne", "rne", automate.constantesPourEntite("Rne"));
		modifierRelation(valeursAttributs, "Structure", "structure", automate.constantesPourEntite("Structure"));
		modifierRelation(valeursAttributs, "PayeSecteur", "secteur", automate.constantesPourEntite("PayeSecteur"));
	}

	private static void creerAttributsContratLBuds(NSMutableDictionary valeursAttributs) {

		// Modifier les tables de valeurs
		AutomateImport automate = AutomateImport.sharedInstance();

		// Ajouter la date d'aujourd'hui aux creations et modifications
		NSTimestamp timestamp = new NSTimestamp();
		valeursAttributs.setObjectForKey(timestamp, "dCreation");
		valeursAttributs.setObjectForKey(timestamp, "dModification");

		// Cles constantes par defaut
		NSArray valeurs = automate.constantesPourEntite("orgUnit");
		// Takes the first configured constant; an empty list throws here.
		valeursAttributs.setObjectForKey(valeurs.objectAtIndex(0), "orgUnit");

		valeurs = automate.constantesPourEntite("orgComp");
		valeursAttributs.setObjectForKey(valeurs.objectAtIndex(0), "orgComp");

		valeursAttributs.setObjectForKey("1", "typecred");
		valeursAttributs.setObjectForKey("1", "destin");

		// Faire pointer le contratLBuds sur le typecred et le destin
		modifierRelation(valeursAttributs, "Typecred", "typecred",
			automate.constantesPourEntite("Typecred"));
		// typecred and destin were just set to "1", so the first constant of each table is used.
		modifierRelation(valeursAttributs, "Destin", "destin",
			automate.constantesPourEntite("Destin"));
	}

	private static void creerAttributsPersonnalisation(NSMutableDictionary valeursAttributs) {

		// Modifier les tables de valeurs
		AutomateImport automate = AutomateImport.sharedInstance();

		// The key renaming below must run before the rubrique relation lookup: it reads the raw
		// row number in rubrique, and the lookup then replaces that number with a record.
		valeursAttributs.setObjectForKey("N", "temPermanent");

		// Identifer la nouvelle rubrique
		// Constantes: LIBELLES_CODE, CODES_RUBRIQUE
		// Mettre a jour les roles du RUBRIQUE pour le matricule/CODE RUB
		modifierCles(valeursAttributs, "PayeRubrique", "rubrique", 
			ConstantesImport.tableauPourCle("LIBELLES_CODE"),
			ConstantesImport.tableauPourCle("CODES_RUBRIQUE"));

		// Tracer la modification de la classe de la rubrique
		// Attribut: rubrique
		// Relation: PayeRubrique
		modifierRelation(valeursAttributs, "PayeRubrique", "rubrique", 
			automate.constantesPourEntite("PayeRubrique"));

		// Cles constantes par defaut
		NSArray valeurs = automate.constantesPourEntite("orgUnit");
		valeursAttributs.setObjectForKey(valeurs.objectAtIndex(0), "orgUnit");

		valeurs = automate.constantesPourEntite("orgComp");
		valeursAttributs.setObjectForKey(valeurs.objectAtIndex(0), "orgComp");

		valeursAttributs.setObjectForKey("1", "typecred");
		valeursAttributs.setObjectForKey("1", "destin");

		// Faire pointer la personnalisation sur le typecred et le destin
		modifierRelation(valeursAttributs, "Typecred", "typecred",
			automate.constantesPourEntite("Typecred"));
		// typecred and destin were just set to "1", so the first constant of each table is used.
		modifierRelation(valeursAttributs, "Destin", "destin",
			automate.constantesPourEntite("Destin"));

	}

	private static void creerAttributsRubriqueLBuds(NSMutableDictionary valeursAttributs) {
	}

	private static void creerAttributsDate(NSMutableDictionary valeursAttributs) {
		modifierChampAvecDate(valeursAttributs, "dateSaisie", "%d/%m/%Y");
	}

	private static void initialiserConstantesContrat(NSMutableDictionary valeursAttributs) {

		// Cles constantes par defaut
		valeursAttributs.setObjectForKey("1", "rne");
		valeursAttributs.setObjectForKey("1", "secteur");
		valeursAttributs.setObjectForKey("1", "structure");
		valeursAttributs.setObjectForKey(new Integer(100), "numQuotRecrutement");
		valeursAttributs.setObjectForKey("D", "modeCalcul");
		valeursAttributs.setObjectForKey("O", "temTempsPlein");
		valeursAttributs.setObjectForKey("O", "temPaiementPonctuel");
	}

	/**
	 * Recherche une date au format indique dans le champ identifie par cle et la stocke
	 * au meme endroit sous forme NSTimestamp (inchangee si la lecture echoue).
	 * <p>
	 * @param valeursAttributs le NSMutableDictionary des valeurs
	 * @param cle le nom du champ
	 * @param format format de la date
	 */
	private static void modifierChampAvecDate(NSMutableDictionary valeursAttributs, String cle, String format) {

		String dateString = (String)valeursAttributs.objectForKey(cle);

		try {

			// With "%d/%m/%Y", "05/03/1980" is read as 5 March 1980.
			NSTimestampFormatter formatter = new NSTimestampFormatter(format);
			NSTimestamp date = (NSTimestamp)formatter.parseObject(dateString);
			valeursAttributs.setObjectForKey(date, cle);

		} catch (Exception e) {
			// A missing date stays absent; an unreadable one stays as read, so the conversion by the
			// model reports it.
		}
	}

	/**
	 * Dans les valeurs passees, change la valeur du champ identifie par cle afin de
	 * la remplacer par une valeur contenue dans la table, le numero associe etant 
	 * contenu dans le champ.
	 * <p>
	 * @param valeurs le NSMutableDictionary des valeurs
	 * @param cle le nom du champ
	 * @param table la table de remplacement.
	 */
	private static void modifierChampAvecValeurNumerique(
		NSMutableDictionary valeurs, String cle, NSArray table) {

		String valeur = (String)valeurs.objectForKey(cle);

		if (valeur != null) {
			try {

				// Recuperer le numero
				int num = new Integer(valeur).intValue() - 1;
				// The number is read from 1: "2" selects entry 1. A non-numeric or out-of-range
				// value leaves the field untouched.
				valeur = (String)table.objectAtIndex(num);
				valeurs.setObjectForKey(valeur, cle);

			} catch (Exception e) {}
		}
	}

	/**
	 * Change le nom d'un ensemble d'attributs.
	 * <p>
	 * @param valeurs les valeurs de l'objet
	 * @param nomEntite le nom de l'entite
	 * @param cleRelation cle du champ contenant le numero de la ligne de noms
	 * @param tableCles anciens noms de cles
	 * @param tableNouvellesCles nouveaux noms de cles
	 */
	private static void modifierCles(NSMutableDictionary valeurs, String nomEntite, 
		String cleRelation, NSArray tableCles, NSArray tableNouvellesCles) {

		String valeur = (String)valeurs.objectForKey(cleRelation);

		if (valeur != null) {
			try {

				// Recuperer le numero de la ligne d'attributs
				int num = new Integer(valeur).intValue() - 1;

				// Recuperer la table de noms associee
				NSArray nouveauxLibelles = (NSArray)tableNouvellesCles.objectAtIndex(num);

				// Recuperer l'ancienne table et controler les tailles
				NSArray libelles = (NSArray)tableCles.objectAtIndex(num);

				// Renaming happens only when both name lists for the row have the same length;
				// otherwise the values are left as they are. An absent value stays absent under the
				// new name.
				if (nouveauxLibelles.count() == libelles.count()) {

					// Establir la liste des nouveaux attributs
					for (int i = 0; i < libelles.count(); i++) {

						// Recuperer la valeur de l'attribut
						Object valeurAttribut = 
							valeurs.objectForKey(libelles.objectAtIndex(i));

						// Definir un attribut
						if (valeurAttribut != null)
							valeurs.setObjectForKey(
								valeurAttribut, nouveauxLibelles.objectAtIndex(i));

						// Effacer l'attribut original
						valeurs.removeObjectForKey(libelles.objectAtIndex(i));
					}
				}

			} catch (Exception e) {}
		}
	}

	/**
	 * Change la relation d'un enregistrement importe.
	 * ATTENTION: La table doit toujours enumerer les cles d'entiers a partir de 1.
	 * <p>
	 * @param valeurs valeurs de l'instance importee
	 * @param nomEntite nom des relations a remplacer
	 * @param cleRelation cle contenant le numero de la relation
	 * @param table table de remplacement, ou null
	 */
	private static void modifierRelation(NSMutableDictionary valeurs, String nomEntite, 
		String cleRelation, NSArray table) {

		AutomateImport automate = AutomateImport.sharedInstance();
		String valeur = (String)valeurs.objectForKey(cleRelation);

		if (valeur != null) {

			if (table != null) {
				try {

					// Recuperer le numero
					int num = new Integer(valeur).intValue() - 1;
					// The table is read from 1, so "3" selects entry 2. A non-numeric or
					// out-of-range value is kept as is and looked up directly.
					valeur = (String)table.objectAtIndex(num);

				} catch (Exception e) {}
			}

			// Recuperer le nom de son cle
			String attribut = automate.attributPourEntite(nomEntite);
			NSArray donnees = automate.tablePourEntite(nomEntite);

			// Chercher cette donnee
			EOGenericRecord valeurReelle = chercherValeur(
				donnees, attribut, valeur);

			// With no matching record, the field keeps its string value.
			if (valeurReelle != null) {
				valeurs.setObjectForKey(valeurReelle, cleRelation);
			}
		}
	}

	/**
	 * Cherche l'objet correspondant a l'attribut dans la table
	 * <p>
	 * @param donnees donnees contenant la valeur
	 * @param attribut nom de l'attribut identifiant la valeur
	 * @param valeur valeur recherchee
	 * @return l'objet identifie 
	 */
	private static EOGenericRecord chercherValeur(NSArray donnees, 
		String attribut, String valeur) {

		Enumeration e = donnees.objectEnumerator();

		while (e.hasMoreElements()) {
			EOGenericRecord entite = (EOGenericRecord)e.nextElement();

			// The first record whose stored value equals the string wins, so stored values must
			// compare equal to a String.
			if (entite.storedValueForKey(attribut).equals(valeur)) {
				return entite;
			}
		}

		return null;
	}
}
