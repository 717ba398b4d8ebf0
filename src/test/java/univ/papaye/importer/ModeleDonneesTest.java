/*
 * Checks ModeleDonnees, which reads the description file and gives entity order, repetition and
 * field counts. Also checks DonneesImport, which converts one entity's raw values and records
 * diagnostics.
 */
package univ.papaye.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static univ.papaye.importer.BaseDeTest.*;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import org.junit.Before;
import org.junit.Test;

public class ModeleDonneesTest {

	@Before
	public void demarrerJanvier() {
		demarrer(2027,1);
	}

	@Test
	public void descriptionLueAvecSesBalises() {
		// A successful load returns null; the order listed is the order lireEnregistrement
		// consumes fields in.
		assertNull(ModeleDonnees.chargerModele(CONFIGURATION + "DescriptionImport.txt"));
		assertEquals(new NSArray(new Object[] {"Individu","Adresse","Ribs","Enfant","PayeEmployeur","Contrat","ContratLbuds","PayePerso"}),ModeleDonnees.entitesOrdonnees());
		assertTrue(ModeleDonnees.plusieursOccurrences("Enfant"));
		// Enfant repeats with 3 fields per occurrence, while Individu appears once with 13.
		assertEquals(3,ModeleDonnees.nbValeursPourEntite("Enfant"));
		assertFalse(ModeleDonnees.plusieursOccurrences("Individu"));
		assertEquals(13,ModeleDonnees.nbValeursPourEntite("Individu"));
	}

	@Test
	public void valeurNonConvertibleSignalee() throws Exception {
		DonneesImport donnees = new DonneesImport();
		// Ten Contrat values for record 4. The non-numeric hours give a diagnostic with error 1
		// naming nbHeuresContrat, "20" still becomes an Integer, and an empty value leaves
		// dFinContratTrav absent.
		donnees.ajouterDonnees("Contrat",new NSArray(new Object[] {"1","1","","1","01/09/2026","","","","douze","20"}),4);
		NSArray diagnostics = (NSArray)donnees.resultatImport().objectForKey("diagnostic");
		Diagnostic diagnostic = (Diagnostic)diagnostics.objectAtIndex(0);
		assertEquals(4,diagnostic.numEnregistrement());
		assertEquals(1,diagnostic.erreur());
		assertEquals("nbHeuresContrat",diagnostic.complementInfo());
		NSDictionary contrat = (NSDictionary)((NSDictionary)((NSArray)donnees.resultatImport().objectForKey("donnees")).objectAtIndex(0)).objectForKey("Contrat");
		assertEquals(new Integer(20),contrat.objectForKey("nbJoursContrat"));
		assertNull(contrat.objectForKey("dFinContratTrav"));
	}
}
