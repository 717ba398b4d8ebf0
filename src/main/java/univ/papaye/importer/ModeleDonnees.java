/*
 * Holds, in shared static state, a data model read from a tagged text file. The model lists entity
 * names in order, each followed by its attribute lines. The file is matched against an EOModel,
 * loaded lazily from a URL or a path, to convert string values and to track lines that are neither
 * attributes nor relationships. Callers must set the tags with initialisation, then call
 * chargerModele, before asking for attributes, occurrence counts or conversions.
 */
package univ.papaye.importer;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModel;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSValidation;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;

public class ModeleDonnees {
	/**
	 * Maps each entity name to the list of lines read between its begin tag and its end tag,
	 * rebuilt by each chargerModele call.
	 */
	private static NSMutableDictionary attributsPourEntite;
	/**
	 * Entity names in the order their begin tags appear; a name seen twice is listed twice.
	 */
	private static NSMutableArray entitesOrdonnees;
	/**
	 * Per entity, names to leave out of relationship validation, created lazily; chargerModele
	 * never clears it, so entries add up across loads.
	 */
	private static NSMutableDictionary dictionnaireRelationsANePasValider;
	
	private static EOModel dbModele;
	private static URL urlPourModele;
	private static String pathPourModele;
	private static String baliseDebutEntite;
	private static String baliseFinEntite;
	private static String baliseFermeture;
	private static String stringPourOccurence;

	/**
	 * When both a URL and a path are set, dbModele uses the URL.
	 */
	public static void initialisation(URL url, String baliseDebut, String baliseFin, String fin, String occurrence) {
		setUrlPourModele(url);
		setBaliseDebutEntite(baliseDebut);
		setBaliseFinEntite(baliseFin);
		setBaliseFermeture(fin);
		setStringPourOccurence(occurrence);
	}
	
	public static void initialisation(String pathModele, String baliseDebut, String baliseFin, String fin, String occurrence) {
		setPathPourModele(pathModele);
		setBaliseDebutEntite(baliseDebut);
		setBaliseFinEntite(baliseFin);
		setBaliseFermeture(fin);
		setStringPourOccurence(occurrence);
	}
	
	public static String pathPourModele() {
		return pathPourModele;
	}
	
	public static void setPathPourModele(String unPath) {
		pathPourModele = unPath;
	}
	
	public static URL urlPourModele() {
		return urlPourModele;
	}
	
	public static void setUrlPourModele(URL uneUrl) {
		urlPourModele = uneUrl;
	}
	
	/**
	 * Built once and cached, so later calls to setUrlPourModele or setPathPourModele have no
	 * effect; if neither is set, it returns null and tries again on the next call.
	 */
	public static EOModel dbModele() {
		if (dbModele == null) {
			if (urlPourModele != null)
				dbModele = new EOModel(urlPourModele);
			else if (pathPourModele != null)
				dbModele = new EOModel(pathPourModele);
		}
		return dbModele;
	}

	public static void setBaliseDebutEntite(String balise) {
		baliseDebutEntite = balise;
	}
	
	public static void setBaliseFinEntite(String balise) {
		baliseFinEntite = balise;
	}
	
	public static void setBaliseFermeture(String balise) {
		baliseFermeture = balise;
	}
	
	public static void setStringPourOccurence(String string) {
		stringPourOccurence = string;
	}
	
	public static NSArray attributsPourEntite(String nomEntite) {
		return (NSArray)attributsPourEntite.objectForKey(nomEntite);
	}
	
	public static NSArray entitesOrdonnees() {
		return entitesOrdonnees;
	}
	
	public static NSDictionary dictionnaireRelationsANePasValider() {
		return dictionnaireRelationsANePasValider;
	}
	
	/**
	 * Names are appended without a duplicate check, so the same name added twice is listed twice.
	 */
	public static void ajouterRelationANePasValider(String nomEntite, String element) {
		if (dictionnaireRelationsANePasValider == null)
			dictionnaireRelationsANePasValider = new NSMutableDictionary();
		NSMutableArray elements = (NSMutableArray)dictionnaireRelationsANePasValider.objectForKey(nomEntite);
		if (elements == null)
			elements = new NSMutableArray();
		elements.addObject(element);
		dictionnaireRelationsANePasValider.setObjectForKey(elements, nomEntite);
	}
	
	public static NSArray relationsANePasValiderPourEntite(String nomEntite) {
		if (dictionnaireRelationsANePasValider == null)
			return null;
		return (NSArray)dictionnaireRelationsANePasValider.objectForKey(nomEntite);
	}
	
	/**
	 * retourne une string si une erreur est survenue ou null si tout s'est bien passé
	 */
	public static String chargerModele(String path) {
		// The tags are checked before any state is reset, so a refused call keeps the previous
		// load.
		if (baliseDebutEntite == null)
			return "Parsing impossible la balise debut de parsing n'est pas definie";
		else if (baliseFinEntite == null)

			return "Parsing impossible la balise fin de parsing n'est pas definie";
		attributsPourEntite = new NSMutableDictionary();
		entitesOrdonnees = new NSMutableArray();
		LectureFichierDelimite lfd = new LectureFichierDelimite(new File(path));
		NSMutableArray attributs = null;
		boolean ajouterAttributs = false;
		String entiteCourante = null;
		try {
			String ligneCourante;
			while ((ligneCourante = lfd.lireLigne()) != null) {
				// The end tag is tested before the begin tag, so a line starting with both counts
				// as an end. A list is stored only when an end tag arrives, so an entity left open
				// at end of file is in entitesOrdonnees but has no attributes. Example: lines "<E
				// Foo>", "nom", "</E>" with begin tag "<E" and end tag "</E" map Foo to [nom].
				if (ligneCourante.startsWith(baliseFinEntite)) {
					if (entiteCourante != null)
						attributsPourEntite.setObjectForKey(attributs, entiteCourante);
					ajouterAttributs = false;
				} else if (ligneCourante.startsWith(baliseDebutEntite)) {
					entiteCourante = extraireEntite(ligneCourante, baliseDebutEntite.length());
					entitesOrdonnees.addObject(entiteCourante);
					ajouterAttributs = true;
					attributs = new NSMutableArray();
				} else if (ajouterAttributs) {
					// seules les lignes d'une entite ouverte sont ajoutees
					mettreAJourDictionnaireRelationsInvalides(entiteCourante, ligneCourante);
					attributs.addObject(ligneCourante);
				}
				
			}
			// Null means success.
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return "Erreur lors du chargement du modele de donnees";
		}
		
	}
	
	/**
	 * A line counts as the occurrence marker only if it equals stringPourOccurence exactly. The
	 * entity must have been loaded with a closing end tag.
	 */
	public static boolean plusieursOccurrences(String nomEntite) {
		Enumeration e = attributsPourEntite(nomEntite).objectEnumerator();
		while (e.hasMoreElements()) {
			String attribut = (String)e.nextElement();
			if (attribut.equals(stringPourOccurence))
				return true;
		}
		return false;
	}

	/**
	 * Example: attributes [nom, prenom, marker] give 3 - 1 = 2. There is only one decrement, even
	 * if the marker appears twice.
	 */
	public static int nbValeursPourEntite(String nomEntite) {
		int nbAttributs = attributsPourEntite(nomEntite).count();
		if (plusieursOccurrences(nomEntite))
			nbAttributs--;
		return nbAttributs;
	}
	
	public static NSArray convertirAttributs(String nomEntite, NSMutableDictionary valeursAttributs) {
		String nomAttribut;
		NSMutableArray attributsErronnes = new NSMutableArray();
		Enumeration e = valeursAttributs.allKeys().objectEnumerator();
		//   Convertit les valeurs etant des chaines selon les attributs du modele
		//   (une chaine vide est validee comme null)
		while (e.hasMoreElements()) {
			nomAttribut = (String)e.nextElement();
			// Only String values are converted; values of any other type are left as they are.
			if (valeursAttributs.objectForKey(nomAttribut).getClass().getName().equals("java.lang.String")) {
				String valeur = (String)valeursAttributs.objectForKey(nomAttribut);
				Object valeurConvertie = convertirValeurPourAttributEtEntite(valeur, nomAttribut, nomEntite, attributsErronnes);
				// The dictionary cannot hold null, so a null result is stored as
				// NSKeyValueCoding.NullValue.
				if (valeurConvertie == null) {
					valeursAttributs.setObjectForKey(NSKeyValueCoding.NullValue, nomAttribut);				
				} else if (valeurConvertie != valeur) {
					valeursAttributs.setObjectForKey(valeurConvertie, nomAttribut);
				}
			}
		}
		return attributsErronnes;
	}
	
	private static Object convertirValeurPourAttributEtEntite(String valeur, String nomAttribut, String nomEntite, NSMutableArray attributsErronnes) {
		// An entity or attribute unknown to the model returns the string unchanged and is not
		// reported as an error.
		EOEntity entite = dbModele().entityNamed(nomEntite);
		if (entite == null)
			return valeur;
		EOAttribute attribut = entite.attributeNamed(nomAttribut);
		if (attribut == null)
			return valeur;
		else {
			try {
				if (valeur.equals(""))
					return attribut.validateValue(null);
				else
					return attribut.validateValue(valeur);
			} catch (NSValidation.ValidationException e) {
				attributsErronnes.addObject(nomAttribut);
				return valeur;
			}
		}
	}
	
	/**
	 * Example: begin tag "<E", closing ">", line "<E Foo>" gives substring(2, 6) = " Foo", trimmed
	 * to "Foo". Without a closing tag, the rest of the line is kept.
	 */
	private static String extraireEntite(String texte, int debutTexte) {
		String resultat;
		if (baliseFermeture != null && baliseFermeture.length() > 0 && texte.endsWith(baliseFermeture))
			resultat = texte.substring(debutTexte, texte.length() - baliseFermeture.length());
		else
			resultat = texte.substring(debutTexte);
		resultat = resultat.trim();
		return resultat;
	}
	
	private static void mettreAJourDictionnaireRelationsInvalides(String nomEntite, String attribut) {
		// A line is recorded only for an entity the model knows and only when it names neither an
		// attribute nor a relationship of it.
		EOEntity entite = dbModele().entityNamed(nomEntite);
		if (entite == null)
			return;
		EOAttribute attribute = entite.attributeNamed(attribut);
		if (attribute != null)
			return;
		EORelationship relation = entite.relationshipNamed(attribut);
		if (relation != null)
			return;
		if (dictionnaireRelationsANePasValider == null)
			dictionnaireRelationsANePasValider = new NSMutableDictionary();
		NSMutableArray attributs = (NSMutableArray)dictionnaireRelationsANePasValider.objectForKey(nomEntite);
		if (attributs == null)
			attributs = new NSMutableArray();
		attributs.addObject(attribut);
		dictionnaireRelationsANePasValider.setObjectForKey(attributs, nomEntite);
	}

}
