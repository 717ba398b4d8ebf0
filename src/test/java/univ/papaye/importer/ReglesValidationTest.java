/*
 * Checks the ReglesValidation rules, each of which returns an empty string for valid data and
 * otherwise the text of every failed rule. Covered: INSEE key, birthplace, rib, address commune,
 * contract of a civil servant paid on an ancillary basis, unknown relations and field lengths.
 */
package univ.papaye.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static univ.papaye.importer.BaseDeTest.*;

import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import org.junit.Before;
import org.junit.Test;

public class ReglesValidationTest {

	@Before
	public void demarrerJanvier() {
		demarrer(2027,1);
	}

	private static String individu(String insee, Object cle) throws Exception {
		// Builds an individual with the given number and key, plus country and tax values that the
		// tests expect to pass.
		return ReglesValidation.validerIndividu(valeurs(new Object[] {"indNoInsee",insee,"indCleInsee",cle,"cPaysNaissance","109","cPaysNationalite","100","temImposableEnFrance","O"}));
	}

	@Test
	public void cleInsee() throws Exception {
		// Key 86 is accepted for this number and 85 rejected; a number containing letters gives
		// the non-numeric message instead.
		assertEquals("",individu("1800333063001",new Integer(86)));
		assertTrue(individu("1800333063001",new Integer(85)).startsWith("Cle SS invalide pour le numero SS 1800333063001"));
		assertTrue(individu("18003330630AB",new Integer(86)).startsWith("Cle SS non numerique 86"));
	}

	@Test
	public void naissance() throws Exception {
		// A department given without a commune is reported. An unknown birth country is reported,
		// but nationality must not be.
		String resultat = ReglesValidation.validerIndividu(valeurs(new Object[] {"cPaysNaissance","100","cDeptNaissance","33","cPaysNationalite","100"}));
		assertTrue(resultat,resultat.contains("La commune de naissance n'a pas ete fournie"));
		resultat = ReglesValidation.validerIndividu(valeurs(new Object[] {"cPaysNaissance","999","cPaysNationalite","100"}));
		assertTrue(resultat,resultat.contains("Le pays de naissance est inconnu"));
		assertFalse(resultat.contains("nationalite"));
	}

	private static String rib(String noCompte, String cle) throws Exception {
		// Bank and branch codes are fixed; the rib key is left out when null, to test the
		// missing-field message.
		NSMutableDictionary dict = valeurs(new Object[] {"cBanque","30002","cGuichet","00550","noCompte",noCompte});
		if (cle != null)
			dict.setObjectForKey(cle,"cleRib");
		return ReglesValidation.validerRibs(dict);
	}

	@Test
	public void rib() throws Exception {
		// Key 25 is valid for this account and 26 is not; a lowercase letter and a missing key
		// each give their own message.
		assertEquals("",rib("0000157841Z","25"));
		assertTrue(rib("0000157841Z","26").startsWith("Donnees RIB Invalides : probablement numero compte ou cle"));
		assertTrue(rib("0000157841z","25").startsWith("Donnees RIB Invalides : probablement numero compte comporte des caracteres en minuscule"));
		assertTrue(rib("0000157841Z",null).startsWith("Code banque, code guichet, num. compte ou cle Rib non fournies"));
	}

	@Test
	public void communeDeLAdresse() {
		// The postal code must match the city: 33000 passes with BORDEAUX and 75005 does not.
		assertEquals("",ReglesValidation.validerAdresse(valeurs(new Object[] {"ville","BORDEAUX","codePostal","33000","cPays","100"})));
		assertTrue(ReglesValidation.validerAdresse(valeurs(new Object[] {"ville","BORDEAUX","codePostal","75005","cPays","100"})).startsWith("La commune de l'adresse est inconnue"));
	}

	@Test
	public void fonctionnaireEnRemunerationAccessoire() {
		// The accented label is written with Unicode escapes so that it matches the stored value
		// exactly.
		Object statut = premier("PayeStatut","pstaLibelle = %@","Fonctionnaire en R\u00e9mun\u00e9ration Accessoire");
		// Without a grade and with "35O" (a letter O), both rules fail; with a grade and "350",
		// the contract is valid.
		String resultat = ReglesValidation.validerContrat(valeurs(new Object[] {"statut",statut,"indiceContrat","35O","cEchelon","04"}));
		assertTrue(resultat,resultat.startsWith("Pour un Fonctionnaire en RA, le grade doit etre fourni"));
		assertTrue(resultat.contains("Pour un Fonctionnaire en RA, l'indice doit etre une valeur numerique"));
		Object grade = premier("Grade","cGrade = %@","ATT");
		assertEquals("",ReglesValidation.validerContrat(valeurs(new Object[] {"statut",statut,"grade",grade,"indiceContrat","350","cEchelon","04"})));
	}

	@Test
	public void relationNonTrouvee() throws Exception {
		Object statut = premier("PayeStatut","pstaLibelle = %@","Contractuel");
		String resultat = ReglesValidation.validerContrat(valeurs(new Object[] {"statut",statut,"typeContratTravail","7"}));
		// The whole message is compared, including the platform line separator that ends each
		// message.
		assertEquals("Il n'y a pas dans la base de donnees correspondant a la relation : typeContratTravail pour la valeur : 7" + System.getProperty("line.separator"),resultat);
	}

	@Test
	public void texteTropLong() throws Exception {
		// A six-character postal code exceeds the 5-character limit and is the only problem
		// reported by validerEntite.
		NSDictionary adresse = valeurs(new Object[] {"ville","BORDEAUX","codePostal","330000","cPays","109"});
		assertEquals("la taille de l'attribut : codePostal ne doit pas exceder 5 caracteres" + System.getProperty("line.separator"),ReglesValidation.validerEntite("Adresse",adresse));
	}
}
