/*
 * Checks CreationAttributs.creerAttributs, which rewrites an entity's raw values in place in the
 * dictionary it is given. Covered cases: shortening a postal box, parsing a date, mapping a
 * numbered code to a stored value, and renaming the value columns of a personal pay item.
 */
package univ.papaye.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static univ.papaye.importer.BaseDeTest.*;

import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

public class CreationAttributsTest {

	@Before
	public void demarrerJanvier() {
		demarrer(2027,1);
	}

	@Test
	public void boitePostaleRaccourcie() {
		// "BOITE POSTALE 12345" is expected to become "BP 1234".
		NSMutableDictionary adresse = valeurs(new Object[] {"adrBp","BOITE POSTALE 12345","ville","BORDEAUX"});
		CreationAttributs.creerAttributs("Adresse",adresse);
		assertEquals("BP 1234",adresse.objectForKey("adrBp"));
	}

	@Test
	public void dateIlliblePuisCodeNumerote() {
		// "05/03/1980" must become an NSTimestamp in March 1980, and "2" must become "MME".
		NSMutableDictionary individu = valeurs(new Object[] {"dNaissance","05/03/1980","cCivilite","2"});
		CreationAttributs.creerAttributs("Individu",individu);
		Calendar naissance = Calendar.getInstance();
		naissance.setTime((NSTimestamp)individu.objectForKey("dNaissance"));
		assertEquals(1980,naissance.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH,naissance.get(Calendar.MONTH));
		assertEquals("MME",individu.objectForKey("cCivilite"));

		// A date that cannot be read stays as the original string instead of failing.
		individu = valeurs(new Object[] {"dNaissance","31-XX-1980"});
		CreationAttributs.creerAttributs("Individu",individu);
		assertEquals("31-XX-1980",individu.objectForKey("dNaissance"));
	}

	@Test
	public void colonnesDeLaRubriqueRenommees() {
		// With rubrique "1", valeur1 and valeur2 become NBHEURES and TAUXHORAIRE. The old keys are
		// removed, and the rubrique becomes the record labelled "Heures complementaires".
		NSMutableDictionary perso = valeurs(new Object[] {"rubrique","1","valeur1","12","valeur2","41.41"});
		CreationAttributs.creerAttributs("PayePerso",perso);
		assertEquals("12",perso.objectForKey("NBHEURES"));
		assertEquals("41.41",perso.objectForKey("TAUXHORAIRE"));
		assertFalse(perso.objectForKey("valeur1") != null || perso.objectForKey("valeur2") != null);
		assertEquals("Heures complementaires",((EOGenericRecord)perso.objectForKey("rubrique")).valueForKey("prubLibelle"));

		// Each column is renamed on its own, so valeur2 alone still gives TAUXHORAIRE.
		perso = valeurs(new Object[] {"rubrique","1","valeur2","41.41"});
		CreationAttributs.creerAttributs("PayePerso",perso);
		assertEquals("41.41",perso.objectForKey("TAUXHORAIRE"));
		assertNull(perso.objectForKey("valeur2"));
	}
}
