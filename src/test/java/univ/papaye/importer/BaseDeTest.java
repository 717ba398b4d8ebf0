package univ.papaye.importer;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import java.io.File;
import java.nio.file.Files;

import univ.papaye.exemple.LancementImport;
import univ.papaye.framework.ServerThreadManager;

/**
 * Les tests partagent la base de l'exemple, remplie une seule fois, et la font tourner depuis la
 * racine du projet avec les fichiers de src/test/resources/donnees.
 */
class BaseDeTest {
	static final String RACINE = new File("").getAbsolutePath() + File.separator;
	static final String APPLICATION = RACINE + "application/";
	static final String CONFIGURATION = APPLICATION + "Contents/Resources/Import/";
	private static EOGlobalID utilisateur;

	// remet les repertoires et demarre l'import sur le mois donne
	static String demarrer(int annee, int mois) {
		System.setProperty("WOApplicationPath",RACINE + "application");
		System.setProperty("DIRECTORY_CONFIGURATION_IMPORT",CONFIGURATION);
		System.setProperty("DIRECTORY_DATA_IMPORT",RACINE + "src/test/resources/donnees/");
		if (utilisateur == null)
			utilisateur = LancementImport.remplirBase();
		return AutomateImport.sharedInstance().initialisationImport(utilisateur,annee,mois);
	}

	static EOGlobalID utilisateur() {
		return utilisateur;
	}

	// lance une methode de l'automate dans son thread, comme l'application
	static ServerThreadManager lancer(String methode, Object[] parametres) throws InterruptedException {
		ServerThreadManager thread = new ServerThreadManager(AutomateImport.sharedInstance(),methode,parametres);
		thread.start();
		thread.join();
		return thread;
	}

	// controle puis enregistre un fichier sur janvier 2027 ; rend le thread de l'enregistrement
	static ServerThreadManager importer(String nomFichier) throws InterruptedException {
		lancer("importerDonnees",new Object[] {nomFichier});
		return enregistrer();
	}

	static ServerThreadManager enregistrer() throws InterruptedException {
		return lancer("enregistrerDonneesImporter",new Object[] {new Integer(2027),new Integer(1)});
	}

	static NSArray chercher(String entite, String format, Object valeur) {
		EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format,new NSArray(valeur));
		return new EOEditingContext().objectsWithFetchSpecification(new EOFetchSpecification(entite,qualifier,null));
	}

	static EOGenericRecord premier(String entite, String format, Object valeur) {
		return (EOGenericRecord)chercher(entite,format,valeur).objectAtIndex(0);
	}

	// valeurs : cle, valeur, cle, valeur...
	static NSMutableDictionary valeurs(Object[] valeurs) {
		NSMutableDictionary dict = new NSMutableDictionary();
		for (int i = 0; i < valeurs.length; i += 2)
			dict.setObjectForKey(valeurs[i + 1],valeurs[i]);
		return dict;
	}

	static String lire(String chemin) throws Exception {
		return new String(Files.readAllBytes(new File(chemin).toPath()),"UTF-8");
	}
}
