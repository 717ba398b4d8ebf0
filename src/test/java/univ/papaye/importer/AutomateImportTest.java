/*
 * Runs the three import steps as the application does: initialisationImport, then importerDonnees
 * to check a file, then enregistrerDonneesImporter to save it. Error cases of each step follow.
 * Threaded steps run through lancer and are judged by the thread's message, exception and
 * valeurResultat. The checking step puts its counts in exception() and writes Erreurs_Import.txt.
 * The saving step puts the processed count in valeurResultat and writes unsaved lines to
 * Enregistrements_Non_Traites.txt. The database is filled once and shared, so agents saved by one
 * test stay visible to later ones.
 */
package univ.papaye.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static univ.papaye.importer.BaseDeTest.*;

import com.webobjects.eocontrol.EOGenericRecord;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;

import univ.papaye.framework.ServerThreadManager;

/**
 * Les trois etapes de l'import, lancees comme par l'application, puis leurs cas d'erreur.
 */
public class AutomateImportTest {

	/**
	 * Runs before every test and resets the directory properties, which undoes any configuration
	 * set by configurer.
	 */
	@Before
	public void demarrerJanvier() {
		demarrer(2027,1);
	}

	@Test
	public void demarrageSansMessage() throws Exception {
		// A successful start leaves neither an exception nor a result on the thread.
		ServerThreadManager thread = lancer("initialisationImport",new Object[] {utilisateur(),new Integer(2027),new Integer(1)});
		assertNull(thread.exception());
		assertNull(thread.valeurResultat());
	}

	@Test
	public void controleDeDeuxBonsAgentsEtDUnMauvais() throws Exception {
		// Removes any earlier error file, so the checked contents come from this run only.
		new File(APPLICATION + "Erreurs_Import.txt").delete();
		ServerThreadManager thread = lancer("importerDonnees",new Object[] {"agents.txt"});
		assertEquals("Termine",thread.message());
		// The count summary is read from exception() even though the step ends with "Termine";
		// three lines are read, two valid and one invalid.
		assertTrue(thread.exception(),thread.exception().startsWith("Nb Enregistrements lus : 3"));
		assertTrue(thread.exception().contains("Nb enregistrements valides 2"));
		assertTrue(thread.exception().contains("Nb enregistrements invalides 1"));
		String erreurs = lire(APPLICATION + "Erreurs_Import.txt");
		assertTrue(erreurs,erreurs.contains("Ligne 3 - Individu : Cle SS invalide pour le numero SS 1750664445002"));
		assertFalse(erreurs.contains("Ligne 1 ") || erreurs.contains("Ligne 2 "));
	}

	@Test
	public void enregistrementDesBonsAgents() throws Exception {
		// importer checks and then saves; the result ends with 2 processed, since the invalid line
		// is not saved.
		ServerThreadManager thread = importer("agents.txt");
		assertTrue(thread.valeurResultat(),thread.valeurResultat().endsWith("Nb Enregistrements traites : 2"));
		String[] insee = {"1800333063001","2851175105012"};
		Object[] persIds = new Object[insee.length];
		for (int i = 0; i < insee.length; i++) {
			assertEquals(1,chercher("Individu","indNoInsee = %@",insee[i]).count());
			EOGenericRecord agent = premier("Individu","indNoInsee = %@",insee[i]);
			assertEquals(1,chercher("Contrat","individu = %@",agent).count());
			persIds[i] = agent.valueForKey("persId");
		}
		// The two saved agents must get different persId values.
		assertFalse(persIds[0].equals(persIds[1]));
		assertEquals(0,chercher("Individu","indNoInsee = %@","1750664445002").count());
		String restants = lire(APPLICATION + "Enregistrements_Non_Traites.txt");
		// The rejected agent is kept as its raw delimited line, and it is the only line in that
		// file.
		assertTrue(restants.startsWith("1750664445002;13;1;BERNARD"));
		assertEquals(1,restants.split("\n").length);
	}

	// le demarrage

	@Test
	public void demarrageSansUtilisateur() {
		// A null user is refused before anything else, and the message is returned directly,
		// outside any thread.
		assertEquals("Vous devez fournir l'identite de l'agent qui lance l'import",AutomateImport.sharedInstance().initialisationImport(null,2027,1));
	}

	@Test
	public void demarrageSansFichierDeProprietes() {
		// Points the configuration at target/; the test expects this to give the properties error.
		System.setProperty("DIRECTORY_CONFIGURATION_IMPORT",RACINE + "target/");
		assertEquals("Les proprietes sont incorrectement initialisees",AutomateImport.sharedInstance().initialisationImport(utilisateur(),2027,1));
	}

	// configuration de l'import dans target/nom, avec ces constantes et cette description
	private static void configurer(String nom, String constantes, String description) throws Exception {
		// Builds a configuration directory from the standard properties plus the given constants
		// and description. It then points the system property at it until the next demarrer.
		File repertoire = new File(RACINE + "target/" + nom);
		repertoire.mkdirs();
		Files.copy(new File(CONFIGURATION + "import.properties").toPath(),new File(repertoire,"import.properties").toPath(),StandardCopyOption.REPLACE_EXISTING);
		Files.write(new File(repertoire,"ConstantesImport.txt").toPath(),constantes.getBytes("UTF-8"));
		Files.write(new File(repertoire,"DescriptionImport.txt").toPath(),description.getBytes("UTF-8"));
		System.setProperty("DIRECTORY_CONFIGURATION_IMPORT",repertoire.getPath() + File.separator);
	}

	@Test
	public void demarrageAvecUnLibelleAbsentDeLaBase() throws Exception {
		// Inserting "Stagiaire" after "Vacataire" adds a status label that the base lacks. Start
		// fails on PayeStatut, and the report names that label.
		configurer("configuration-incomplete",lire(CONFIGURATION + "ConstantesImport.txt").replace("Vacataire\n","Vacataire\nStagiaire\n"),lire(CONFIGURATION + "DescriptionImport.txt"));
		new File(APPLICATION + "Rapport_Initialisation.txt").delete();

		String message = AutomateImport.sharedInstance().initialisationImport(utilisateur(),2027,1);
		assertTrue(message,message.startsWith("Erreur lors du chargement de la table PayeStatut"));
		assertTrue(message.endsWith("Contactez votre administrateur"));
		String rapport = lire(APPLICATION + "Rapport_Initialisation.txt");
		assertTrue(rapport,rapport.startsWith("Donnees decalees pour l'entite PayeStatut"));
		assertTrue(rapport.contains("Stagiaire"));
	}

	@Test
	public void lignesHorsDesSectionsIgnorees() throws Exception {
		// Blank lines are added at the start of both files and after a closing section tag. Start
		// must still succeed, with Individu keeping its 13 values.
		configurer("configuration-lignes-vides","\n" + lire(CONFIGURATION + "ConstantesImport.txt").replace("</PayeStatut>\n","</PayeStatut>\n\n"),"\n" + lire(CONFIGURATION + "DescriptionImport.txt").replace("</Individu>\n","</Individu>\n\n"));
		assertNull(AutomateImport.sharedInstance().initialisationImport(utilisateur(),2027,1));
		assertEquals(13,ModeleDonnees.nbValeursPourEntite("Individu"));
	}

	@Test
	public void demarrageSurUnMoisEnValidation() {
		// Starting on December 2026 is refused because a sector is at the end of its pay run.
		String message = demarrer(2026,12);
		assertTrue(message,message.startsWith("Un des secteurs est en fin de paie"));
	}

	// le controle du fichier

	@Test
	public void fichierHorsDuRepertoireRefuse() throws Exception {
		// A relative path leading out of the data directory is refused. No result is produced, and
		// a following save has nothing to do.
		ServerThreadManager thread = lancer("importerDonnees",new Object[] {"../../../../example/donnees/agents.txt"});
		assertEquals("Termine",thread.message());
		assertEquals("Le fichier d'import doit se trouver dans le repertoire des donnees",thread.exception());
		assertNull(thread.valeurResultat());
		assertNull(enregistrer().valeurResultat());
	}

	@Test
	public void ligneTropCourte() throws Exception {
		ServerThreadManager thread = lancer("importerDonnees",new Object[] {"courte.txt"});
		assertTrue(thread.exception(),thread.exception().contains("Nb enregistrements invalides 1"));
		assertTrue(lire(APPLICATION + "Erreurs_Import.txt").contains("Ligne 1 : la ligne ne correspond pas a la description"));
	}

	// l'enregistrement

	@Test
	public void secondEnregistrementSansEffet() throws Exception {
		// Once a checked file has been saved, with 0 processed here, saving again gives no result.
		assertTrue(importer("courte.txt").valeurResultat().endsWith("Nb Enregistrements traites : 0"));
		ServerThreadManager thread = enregistrer();
		assertEquals("Termine",thread.message());
		assertNull(thread.valeurResultat());
	}

	@Test
	public void agentEnEchecNonEnregistre() throws Exception {
		// The agent counts as processed, but no Individu is stored and its raw line is kept as
		// unsaved.
		assertTrue(importer("agent_en_echec.txt").valeurResultat().endsWith("Nb Enregistrements traites : 1"));
		assertEquals(0,chercher("Individu","indNoInsee = %@","1920175056010").count());
		assertTrue(lire(APPLICATION + "Enregistrements_Non_Traites.txt").startsWith("1920175056010;85"));
	}

	@Test
	public void agentConnuMisAJourSansDoublon() throws Exception {
		// Re-importing a known INSEE number updates the name without a second Individu or a second
		// contract.
		importer("agents.txt");
		assertTrue(importer("agent_modifie.txt").valeurResultat().endsWith("Nb Enregistrements traites : 1"));
		assertEquals(1,chercher("Individu","indNoInsee = %@","1800333063001").count());
		EOGenericRecord agent = premier("Individu","indNoInsee = %@","1800333063001");
		assertEquals("DUPONT-MOREAU",agent.valueForKey("nomUsuel"));
		assertEquals(1,chercher("Contrat","individu = %@",agent).count());
	}
}
