/*
 * Checks CreationEntite on objects built in fresh editing contexts, which are never saved. One
 * test covers the family allowance flag of a child, derived from its ages. The other covers a
 * personal pay item holding either an amount or named parameters.
 */
package univ.papaye.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static univ.papaye.importer.BaseDeTest.*;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;

import univ.papaye.framework.EOContrat;
import univ.papaye.framework.EOIndividu;
import univ.papaye.framework.PayePerso;

public class CreationEntiteTest {

	@Before
	public void demarrerJanvier() {
		demarrer(2027,1);
	}

	// temSft de l'enfant ne de 'age' ans, les autres valeurs en plus
	private static Object temSft(int age, Object[] autres) {
		// Sets the birth date to the given number of years before now, then adds the other values,
		// and returns the temSft computed by creerEnfant.
		NSMutableDictionary atts = valeurs(autres);
		atts.setObjectForKey(new NSTimestamp().timestampByAddingGregorianUnits(-age,0,0,0,0,0),"dNaissance");
		return CreationEntite.creerEnfant(atts,new EOIndividu(),new EOEditingContext()).valueForKey("temSft");
	}

	@Test
	public void allocationDeLEnfantSelonSesAges() {
		NSTimestamp maintenant = new NSTimestamp();
		// A child of 18 gets "O" even when "N" is supplied, while a child of 25 gets "N". When
		// dSeizeAns is a year ahead and dVingtAns a year past, an 18-year-old gets "N".
		assertEquals("O",temSft(18,new Object[] {"temSft","N"}));
		assertEquals("O",temSft(5,new Object[] {"temSft","O"}));
		assertEquals("N",temSft(25,new Object[] {"temSft","O"}));
		assertEquals("N",temSft(18,new Object[] {"temSft","O","dSeizeAns",maintenant.timestampByAddingGregorianUnits(1,0,0,0,0,0),"dVingtAns",maintenant.timestampByAddingGregorianUnits(-1,0,0,0,0,0)}));
	}

	private static PayePerso rubriquePersonnelle(Object[] valeurs) throws Exception {
		NSMutableDictionary atts = valeurs(valeurs);
		// The rubrique is fetched by its label, and temPermanent is set because every case here
		// needs it.
		atts.setObjectForKey(premier("PayeRubrique","prubLibelle = %@","Heures complementaires"),"rubrique");
		atts.setObjectForKey("N","temPermanent");
		return CreationEntite.creerRubriquePersonnelle(atts,new EOContrat(),new EOEditingContext());
	}

	@Test
	public void rubriquePersonnelleMontantOuParametres() throws Exception {
		// A "150.00" amount must be stored as a BigDecimal of scale 2.
		assertEquals(new BigDecimal("150.00"),rubriquePersonnelle(new Object[] {"montant","150.00"}).valueForKey("persMontant"));

		// Each of the two parameter keys gives one parameter record; the one valued "12" must be
		// labelled "Nombre d'heures", the other "Taux horaire".
		NSArray parametres = (NSArray)rubriquePersonnelle(new Object[] {"NBHEURES","12","TAUXHORAIRE","41.41"}).valueForKey("parametres");
		assertEquals(2,parametres.count());
		for (int i = 0; i < parametres.count(); i++) {
			EOGenericRecord parametre = (EOGenericRecord)parametres.objectAtIndex(i);
			assertEquals("12".equals(parametre.valueForKey("paramValeur")) ? "Nombre d'heures" : "Taux horaire",parametre.valueForKey("paramLibelle"));
		}

		try {
			// An unknown parameter key must throw an exception whose message names the key.
			rubriquePersonnelle(new Object[] {"NBHEURES","12","INCONNU","3"});
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(),e.getMessage().contains("INCONNU"));
		}
	}
}
