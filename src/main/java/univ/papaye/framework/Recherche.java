package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import java.util.Enumeration;

/**
 * Recherches communes aux classes de donnees. Un argument nul ne trouve rien.
 */
class Recherche {

	// objets de l'entite que le format accepte avec ces arguments (tous si le format est nul)
	static NSArray objets(EOEditingContext ec, String entite, String format, Object... args) {
		EOQualifier qualifier = null;
		if (format != null) {
			for (int i = 0; i < args.length; i++)
				if (args[i] == null)
					return new NSArray();
			qualifier = EOQualifier.qualifierWithQualifierFormat(format, new NSArray(args));
		}
		return ec.objectsWithFetchSpecification(new EOFetchSpecification(entite, qualifier, null));
	}

	static EOGenericRecord premierObjet(EOEditingContext ec, String entite, String format, Object... args) {
		NSArray resultats = objets(ec, entite, format, args);
		return resultats.count() > 0 ? (EOGenericRecord)resultats.objectAtIndex(0) : null;
	}

	// l'objet dont la valeur (nombre ou date) pour la cle est la plus grande, null sans valeur
	static EOGenericRecord dernier(NSArray objets, String cle) {
		EOGenericRecord resultat = null;
		Enumeration e = objets.objectEnumerator();
		while (e.hasMoreElements()) {
			EOGenericRecord objet = (EOGenericRecord)e.nextElement();
			Comparable valeur = (Comparable)objet.storedValueForKey(cle);
			if (valeur != null && (resultat == null || valeur.compareTo(resultat.storedValueForKey(cle)) > 0))
				resultat = objet;
		}
		return resultat;
	}

	// plus grande valeur de la cle parmi les objets enregistres de l'entite, plus un (1 sans valeur)
	static Integer suivant(EOEditingContext ec, String entite, String cle) {
		EOGenericRecord dernier = dernier(objets(ec, entite, null), cle);
		return new Integer(dernier == null ? 1 : ((Number)dernier.storedValueForKey(cle)).intValue() + 1);
	}
}
