// Stand-in for WebObjects: creation of an object of a model entity, written for this project.
package com.webobjects.eoaccess;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;

public class EOUtilities {

	// instance de la classe de l'entite du modele par defaut, inseree dans l'editing context
	public static EOGenericRecord createAndInsertInstance(EOEditingContext editingContext, String nomEntite) {
		EOEntity entite = EOModel.defaultModel().entityNamed(nomEntite);
		if (entite == null)
			throw new IllegalArgumentException("Entite inconnue : " + nomEntite);
		EOGenericRecord objet;
		try {
			objet = (EOGenericRecord)Class.forName(entite.className()).newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Classe de l'entite " + nomEntite + " introuvable", e);
		}
		objet.setEntityName(nomEntite);
		editingContext.insertObject(objet);
		return objet;
	}
}
