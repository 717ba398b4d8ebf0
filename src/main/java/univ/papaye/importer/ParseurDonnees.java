/*
 * Serves as the base for importers: subclasses parse a file and build one record at a time in
 * creerEnregistrement. During parsing, raw lines are kept by position with
 * ajouterEnregistrementLu. creerEtEnregistrerDonnees then saves each record and drops it from that
 * set, so ecrireFichierEnregistrementsErronnes writes out only the lines that were not saved.
 * Messages build up in one diagnostic text.
 */
package univ.papaye.importer;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;

import univ.papaye.framework.EOContrat;
import univ.papaye.framework.EOIndividu;
import univ.papaye.framework.PayeMois;
import univ.papaye.framework.PayeSecteur;

public abstract class ParseurDonnees {
	private PayeMois moisPaiement;
	private NSMutableDictionary enregistrementsLus;		//	La clef doit etre le numero d'enregistrement et la valeur la chaine de caracteres du donnees non lues
	/**
	 * Number of records saved by the latest creerEtEnregistrerDonnees call.
	 */
	private int numEnregistrements;
	private String diagnostic;

	
	public abstract ResultatImport parser(String pathDonnees);
	
	public String diagnostic() {
		return diagnostic;
	}
	
	public void ajouterAuDiagnostic(String uneString) {
		// Each message is preceded by a line separator, so after a reset the text starts with one.
		diagnostic = diagnostic + System.getProperty("line.separator") + uneString;
	}
	
	public void ajouterAuDiagnostic(NSArray messages) {
		Enumeration e = messages.objectEnumerator();
		while (e.hasMoreElements())
			diagnostic = diagnostic + System.getProperty("line.separator") + e.nextElement();
	}
	
	public void resetDiagnostic() {
		diagnostic = "";
	}
	
	public void ajouterEnregistrementLu(String entite, int position) {
		if (enregistrementsLus == null)
			enregistrementsLus = new NSMutableDictionary();
		// Keyed by Integer position; reusing a position replaces the earlier line.
		enregistrementsLus.setObjectForKey(entite, new Integer(position));
	}
	
	public void supprimerEnregistrement(int position) {
		enregistrementsLus.removeObjectForKey(new Integer(position));
	}
	
	/**
	 * Returns true without writing anything when no lines remain; it returns false only when
	 * writing fails. Lines follow the dictionary's enumeration order.
	 */
	public boolean ecrireFichierEnregistrementsErronnes(String filePath) {
		if (enregistrementsLus != null && enregistrementsLus.count() > 0) {
			BufferedWriter writer = null;
			try {
				writer = new BufferedWriter(new FileWriter(filePath));
				Enumeration e = enregistrementsLus.objectEnumerator();
				while (e.hasMoreElements()) {
					String entite = (String)e.nextElement();
					writer.write(entite, 0, entite.length());
					writer.newLine();
				}
				writer.flush();
				return true;
			} catch (Exception e) {
				ajouterAuDiagnostic("Une erreur s'est produite lors de l'ecriture du fichier contenant les donnees erronnees. Consultez l'administrateur");
				e.printStackTrace();
				return false;
			} finally {
				// The close in finally runs on success and on failure; errors from closing are
				// ignored.
				try { if (writer != null) writer.close(); } catch (IOException e) {}
			}
		}
		return true;
	}
		
	public int numEnregistrements() {
		return numEnregistrements;
	}
	
	public void creerEtEnregistrerDonnees(final NSDictionary enregistrements, PayeMois mois, EOEditingContext editingContext) {
		moisPaiement = mois;
		// The counter and the diagnostic cover only this call.
		numEnregistrements = 0;
		resetDiagnostic();
		// Each record is saved under its own lock. A failure is logged, the record's unsaved changes
		// are reverted, and the loop continues with the next record.
		for (int i = 0; i < enregistrements.allKeys().count(); i++) {
			AutomateImport.sharedInstance().informerThread("Traitement de l'agent " + (i + 1));
			final NSDictionary dictPourEnregistrement = (NSDictionary)enregistrements.allValues().objectAtIndex(i);
			// Each record's dictionary holds its data array under "donnees".
			final NSArray donneesPourEnregistrement = (NSArray)dictPourEnregistrement.objectForKey("donnees");
			editingContext.lock();
			try {
				// When creerEnregistrement returns false, there is neither a save nor a revert,
				// and the line stays in enregistrementsLus.
				if (creerEnregistrement(donneesPourEnregistrement, editingContext)) {
					editingContext.saveChanges();
					// Finds the record's key by its value. Keys must be the Integer positions
					// given to ajouterEnregistrementLu for the saved line to drop out of the error
					// file.
					NSArray numEnregs = enregistrements.allKeysForObject(dictPourEnregistrement);
					if (numEnregs.count() > 0) {
						Integer numEnreg = (Integer)numEnregs.objectAtIndex(0);
						supprimerEnregistrement(numEnreg.intValue());
					}
					numEnregistrements++;
				}
			} catch (Exception e) {
				editingContext.revert();
				ajouterAuDiagnostic("Une erreur s'est produite lors de la creation d'un contrat. Consultez l'administrateur");
				e.printStackTrace();
				AutomateImport.sharedInstance().signalerExceptionThread(e);
			} finally {
				editingContext.unlock();
			}
		}
	}
	
	protected PayeMois moisPaiement() {
		return moisPaiement;
	}
	
	protected abstract boolean creerEnregistrement(NSArray donnees, EOEditingContext editingContext);
	
	protected EOIndividu rechercherIndividu(NSDictionary dict, EOEditingContext editingContext) {
		String numSS = (String)dict.objectForKey("indNoInsee");
		// Prefetching these four relationships loads them along with the individual.
		NSMutableArray prefetches = new NSMutableArray("civilite");
		prefetches.addObject("nationalite");
		prefetches.addObject("personnel");
		prefetches.addObject("situationFamiliale");
		// Searches by "indNoInsee" when that key is present, and otherwise by usual name, first
		// name and birth date.
		if (numSS != null)
			return EOIndividu.chercherIndividu(numSS, editingContext, prefetches);
		else {
			String nom = (String)dict.objectForKey("nomUsuel");
			String prenom = (String)dict.objectForKey("prenom");
			NSTimestamp dateNaissance = (NSTimestamp)dict.objectForKey("dNaissance");
			return EOIndividu.chercherIndividu(nom, prenom, dateNaissance, editingContext, prefetches);
		}
		
	}
	
	protected EOContrat rechercherContratEnCours(EOIndividu individu, PayeSecteur secteur, EOEditingContext editingContext) {
		return EOContrat.rechercherContratCourantPourIndividuEtSecteur(individu, secteur, editingContext);
	}
	
	protected EOContrat rechercherDernierContrat(EOIndividu individu, EOEditingContext editingContext) {
		// Passes null for the sector.
		return EOContrat.rechercherDernierContratPourIndividuEtSecteur(individu, null, editingContext);
	}
}
