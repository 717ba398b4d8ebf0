package univ.papaye.importer;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import java.lang.reflect.Method;
import java.util.Enumeration;

/** 
* Classe permettant de stocker les donnees importees<BR>
*/
public class DonneesImport {
	/** 
	* Conteneur stockant les infos nommees a importer
	*/
	private NSMutableArray donnees;
	/** 
	* Conteneur stockant les informations de diagnostic
	Chaque element est une reference a un diagnostic
	*/	
	private NSMutableArray diagnostics;
	/** 
	* Definit le numero d'enregistrement dans le fichier correspondant aux  infos en cours de traitement
	*/		
	private int numEnregistrement;
	/**
	 * Ajoute les donnees d'une entite et les valide par la classe de validation configuree
	 */
	
	public void ajouterDonnees(String nomEntite,NSArray valeursAttributs,int numLigne) throws Exception {
		// Set first, so diagnostics raised while preparing and validating this record carry its
		// line number.
		numEnregistrement=numLigne;
		NSDictionary dicoAttributs = preparerEntite(nomEntite,valeursAttributs);
		// The validation class is named by configuration and loaded on every call.
		// validerEntite(String, NSDictionary) must be static, since the Class object is passed as
		// the target.
		Class classe = getClass().getClassLoader().loadClass(ConstantesImport.constantePourCle("NOM_CLASSE_VALIDATION"));
		Method methode = classe.getMethod("validerEntite",String.class,NSDictionary.class);
		String erreur = (String)methode.invoke(classe,new Object[]{nomEntite,dicoAttributs});
		// A validation message adds a code 2 diagnostic, but the record is still kept in donnees.
		if (erreur != null && ! erreur.equals("")) {
			ajouterDiagnostic(nomEntite,2,erreur);
		}
		// Each stored element is a one-entry dictionary whose key is the entity name and whose
		// value is its attributes.
		NSDictionary dico = new NSDictionary(dicoAttributs,nomEntite);
		if (donnees == null) {
			donnees = new NSMutableArray();
		}	
		donnees.addObject(dico);		
	}
	/**
	* resultat de l'import (donnees + diagnostics) 
	*/
	public NSDictionary resultatImport() {
		NSMutableDictionary dico = new NSMutableDictionary(2);
		if (donnees != null) {
			dico.setObjectForKey(donnees,"donnees");
		}
		if (diagnostics != null) {
			dico.setObjectForKey(diagnostics,"diagnostic");
		}
		return dico;
	
	}
	/**
	 * Extraction des attributs de l'entite a partir des valeurs lues
	 */
	private NSDictionary preparerEntite(String nomEntite,NSArray valeursAttributs) {
		String nomAttribut,valeurCourante;
		
		NSMutableDictionary attributs = new NSMutableDictionary(valeursAttributs.count());
		Enumeration attsEnum = ModeleDonnees.attributsPourEntite(nomEntite).objectEnumerator();
		// i advances only for attributes other than the occurrence attribute, which has no column
		// among the values. Fewer values than these attributes makes objectAtIndex throw.
		for(int i = 0;attsEnum.hasMoreElements();) {
			nomAttribut = (String)attsEnum.nextElement();
			// ne pas tenir compte de l'attribut d'occurence
			if (! nomAttribut.equals(ConstantesImport.constantePourCle("ATTRIBUT_OCCURENCE"))) { 
				valeurCourante = (String)valeursAttributs.objectAtIndex(i++);
				// Empty values leave the key absent. Double quotes are stripped everywhere in the
				// value, e.g. "\"abc\"" becomes abc.
				if (! valeurCourante.equals("")) {
					valeurCourante = valeurCourante.replaceAll("\"","");
					attributs.setObjectForKey(valeurCourante,nomAttribut);
				}
			}
		}
		// creation des attributs calcules
		CreationAttributs.creerAttributs(nomEntite,attributs);
		// conversion des types (String -> Object)
		NSArray errones = ModeleDonnees.convertirAttributs(nomEntite,attributs);
		attsEnum = errones.objectEnumerator();
		while (attsEnum.hasMoreElements()) {
			nomAttribut = (String)attsEnum.nextElement();
			// erreur de conversion
			ajouterDiagnostic(nomEntite,1,nomAttribut);
		}
		return attributs;
	}
	private void ajouterDiagnostic(String entiteConcernee,int numErreur, String autreInfo) {

			Diagnostic diagnostic = new Diagnostic(numEnregistrement,entiteConcernee,numErreur,autreInfo);
			if (diagnostics == null) {
				diagnostics=new NSMutableArray();
			}
			diagnostics.addObject(diagnostic);
	}
	
}
