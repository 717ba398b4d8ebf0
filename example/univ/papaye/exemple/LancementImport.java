/*
 * Runs one import from the command line. main checks the three arguments, sets the configuration
 * and data directories as system properties under the working directory, seeds the reference rows
 * with remplirBase, then runs the AutomateImport steps in order through lancer. lancer joins each
 * step's thread before returning, so steps never overlap and each starts after the previous one
 * has finished. The initialisation step's valeurResultat is the only gate: any non-empty text
 * stops the run before the file is read. remplirBase builds every record through creer and
 * creerTable, which take alternating key/value arrays.
 */
package univ.papaye.exemple;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOGlobalID;

import java.io.File;

import univ.papaye.framework.ServerThreadManager;
import univ.papaye.importer.AutomateImport;

/**
 * Le demarrage : joue le role de l'application hote. Il fixe les repertoires, remplit la base
 * (la base en memoire du remplacant de WebObjects) avec les lignes de reference d'une base de
 * paie, puis lance les trois etapes de l'import, chacune dans un ServerThreadManager.
 * Arguments : annee mois nomFichier (fichier du repertoire example/donnees).
 */
public class LancementImport {

	public static void main(String[] args) throws Exception {
		// Anything other than exactly three arguments prints the usage line and exits with code 2
		// before any property or row is set.
		if (args.length != 3) {
			System.out.println("Usage : LancementImport annee mois nomFichier");
			System.exit(2);
		}
		// new Integer throws NumberFormatException on a non-numeric year or month, and main lets
		// it propagate.
		Integer annee = new Integer(args[0]);
		Integer mois = new Integer(args[1]);
		// All three paths hang off the canonical working directory, so the program only finds
		// application and example/donnees when launched from the project root.
		String racine = new File(System.getProperty("user.dir")).getCanonicalPath();
		String separateur = System.getProperty("file.separator");
		System.setProperty("WOApplicationPath",racine + separateur + "application");
		System.setProperty("DIRECTORY_CONFIGURATION_IMPORT",racine + separateur + "application/Contents/Resources/Import" + separateur);
		System.setProperty("DIRECTORY_DATA_IMPORT",racine + separateur + "example/donnees" + separateur);

		// remplirBase has already saved its rows when it returns, and the agent's global ID
		// becomes the first argument of the initialisation step.
		EOGlobalID utilisateur = remplirBase();
		AutomateImport automate = AutomateImport.sharedInstance();
		// Because lancer blocks until the thread ends, etape holds the step's final report here.
		ServerThreadManager etape = lancer("Initialisation",automate,"initialisationImport",new Object[] {utilisateur,annee,mois});
		// A null or empty result lets the run continue; any other text, whatever it says, ends
		// main without reading the file.
		if (etape.valeurResultat() != null && etape.valeurResultat().length() > 0) {
			System.out.println("Import refuse.");
			return;
		}
		// Only the bare file name is passed. The reports of this step and the next are printed but
		// not inspected, so the saving step runs whatever the control step reported.
		lancer("Controle du fichier",automate,"importerDonnees",new Object[] {args[2]});
		lancer("Enregistrement",automate,"enregistrerDonneesImporter",new Object[] {annee,mois});
	}

	// lance une etape dans son thread, l'attend et affiche ce qu'elle rapporte
	private static ServerThreadManager lancer(String nom, Object cible, String methode, Object[] parametres) throws InterruptedException {
		// start followed by join makes the call synchronous, so the getters below read the
		// thread's fields after run has finished writing them.
		ServerThreadManager thread = new ServerThreadManager(cible,methode,parametres);
		thread.start();
		thread.join();
		System.out.println("=== " + nom);
		// Each of the three lines can print null: message only if the step called setMessage,
		// resultat only for a non-null return, exception only when run caught one.
		System.out.println("message   : " + thread.message());
		System.out.println("resultat  : " + thread.valeurResultat());
		System.out.println("exception : " + thread.exception());
		return thread;
	}

	/**
	 * Les lignes qu'une base de paie contient pour l'import : parametres, agent qui importe, mois,
	 * secteur (decembre 2026 a une operation en cours alors que le secteur est en validation,
	 * janvier 2027 est ouvert) et tables de reference. Retourne l'identifiant de l'agent. Les tests
	 * la reprennent.
	 */
	public static EOGlobalID remplirBase() {
		// Every row goes into this one context through createAndInsertInstance, and a single
		// saveChanges at the end writes them all together.
		EOEditingContext ec = new EOEditingContext();
		creer(ec,"PayeParametres",new Object[] {"paramKey","ConstantesPourImport","paramValue","import.properties"});
		creer(ec,"PayeParametres",new Object[] {"paramKey","BASE_DONNEES","paramValue","POSTGRESQL"});
		EOGenericRecord agent = creer(ec,"Individu",new Object[] {"persId",new Integer(1),"nomUsuel","GESTIONNAIRE","prenom","PAIE"});
		// moisCode is year*100 + month: 2026*100 + 12 = 202612 for December, and 202701 for
		// January 2027.
		EOGenericRecord decembre = creer(ec,"PayeMois",new Object[] {"moisCode",new Integer(202612),"moisAnnee",new Integer(2026)});
		creer(ec,"PayeMois",new Object[] {"moisCode",new Integer(202701),"moisAnnee",new Integer(2027)});
		EOGenericRecord secteur = creer(ec,"PayeSecteur",new Object[] {"psecLibelle","Secteur general","temValide","O"});
		// temClose N makes PayeOper.operationEnCours true for December in this sector. No
		// operation row exists for January.
		creer(ec,"PayeOper",new Object[] {"mois",decembre,"secteur",secteur,"temClose","N"});
		creer(ec,"PayeEtape",new Object[] {"secteur",secteur,"petaCode","PREPARATION","temEnCours","N"});
		// Only VALIDATION has temEnCours O, so PayeEtape.etapeCourante returns this row and its
		// estPhaseValidation is true.
		creer(ec,"PayeEtape",new Object[] {"secteur",secteur,"petaCode","VALIDATION","temEnCours","O"});
		String[] statuts = {"Contractuel","Vacataire","Fonctionnaire en R\u00e9mun\u00e9ration Accessoire"};
		for (int i = 0; i < statuts.length; i++) {
			EOGenericRecord statut = creer(ec,"PayeStatut",new Object[] {"pstaLibelle",statuts[i],"temValide","O"});
			// Each statut gets its own PayeChampsSaisie. Only index 1, Vacataire, has
			// temRemunPerso O.
			creer(ec,"PayeChampsSaisie",new Object[] {"statut",statut,"temRemunPerso",i == 1 ? "O" : "N"});
		}
		creerTable(ec,"TypeContratTravail","llTypeContratTrav",new String[] {"Contrat a duree determinee","Vacation"},new Object[] {"temEnseignant","N"});
		creerTable(ec,"Grade","cGrade",new String[] {"ATT","ADJ"},new Object[0]);
		creerTable(ec,"PayeFonction","foncLibelle",new String[] {"Enseignement","Administration"},new Object[0]);
		creerTable(ec,"Rne","llRne",new String[] {"Universite"},new Object[0]);
		creerTable(ec,"Structure","llStructure",new String[] {"Services centraux"},new Object[] {"temValide","O"});
		creerTable(ec,"Typecred","tcdCode",new String[] {"30"},new Object[0]);
		creerTable(ec,"Destin","dstCode",new String[] {"01"},new Object[0]);
		creerTable(ec,"ModePaiement","code",new String[] {"VIR","CHQ"},new Object[0]);
		creerTable(ec,"PayeRubrique","prubLibelle",new String[] {"Heures complementaires","Prime de responsabilite"},new Object[] {"temValide","O"});
		creerTable(ec,"Civilite","cCivilite",new String[] {"M.","MME","MLLE"},new Object[0]);
		creerTable(ec,"SituationFamiliale","lcSituationFamille",new String[] {"C","M","D","V"},new Object[0]);
		creer(ec,"PayeCode",new Object[] {"pcodCode","NBHEURES","pcodLibelle","Nombre d'heures"});
		creer(ec,"PayeCode",new Object[] {"pcodCode","TAUXHORAIRE","pcodLibelle","Taux horaire"});
		creer(ec,"Pays",new Object[] {"cPays","100","llPays","FRANCE"});
		creer(ec,"Pays",new Object[] {"cPays","109","llPays","ALLEMAGNE"});
		creer(ec,"Commune",new Object[] {"cPostal","33000","llCom","BORDEAUX","cDep","33"});
		creer(ec,"Commune",new Object[] {"cPostal","75005","llCom","PARIS","cDep","75"});
		creer(ec,"Commune",new Object[] {"cPostal","64000","llCom","PAU","cDep","64"});
		creer(ec,"Organ",new Object[] {"orgUnit","UNIV","orgComp","DRH","orgLbud","LB01","orgUc","UC1","orgLib","Paie des vacataires"});
		// The global ID is read after saveChanges, so it identifies the saved agent.
		ec.saveChanges();
		return ec.globalIDForObject(agent);
	}

	// une ligne par libelle, avec les memes valeurs en plus
	private static void creerTable(EOEditingContext ec, String entite, String cle, String[] libelles, Object[] valeurs) {
		// Every row gets the same valeurs pairs first, then its own label under cle. With an empty
		// valeurs array, a row carries only its label.
		for (int i = 0; i < libelles.length; i++)
			creer(ec,entite,valeurs).takeValueForKey(libelles[i],cle);
	}

	// valeurs : cle, valeur, cle, valeur...
	private static EOGenericRecord creer(EOEditingContext ec, String entite, Object[] valeurs) {
		// valeurs needs an even length with String keys at even indices. An odd length throws
		// ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException.
		EOGenericRecord objet = (EOGenericRecord)EOUtilities.createAndInsertInstance(ec,entite);
		for (int i = 0; i < valeurs.length; i += 2)
			objet.takeValueForKey(valeurs[i + 1],(String)valeurs[i]);
		return objet;
	}
}
