// Stand-in for WebObjects: enterprise object of one model entity holding its values by key, written for this project.
package com.webobjects.eocontrol;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModel;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;

import java.util.HashMap;

public class EOGenericRecord implements NSKeyValueCoding {
	private HashMap valeurs;
	private String nomEntite;
	// donnee par EOEditingContext.saveChanges
	EOGlobalID globalID;

	public EOGenericRecord() {
		valeurs = new HashMap();
	}

	/**
	 * Propre au substitut : EOUtilities.createAndInsertInstance donne ainsi son entite a l'objet cree.
	 */
	public void setEntityName(String nom) {
		nomEntite = nom;
	}

	// une sous-classe trouve son entite dans le modele par son nom de classe
	public String entityName() {
		if (nomEntite == null && getClass() != EOGenericRecord.class) {
			EOEntity entite = EOModel.defaultModel().entityForClassName(getClass().getName());
			if (entite == null)
				throw new IllegalStateException("Aucune entite du modele pour la classe " + getClass().getName());
			nomEntite = entite.name();
		}
		return nomEntite;
	}

	// une relation vers plusieurs jamais remplie donne un tableau vide garde sous la cle
	public Object valueForKey(String cle) {
		Object valeur = valeurs.get(cle);
		EORelationship relation = valeur == null ? relation(cle) : null;
		if (relation != null && relation.isToMany())
			valeurs.put(cle, valeur = new NSMutableArray());
		return valeur;
	}

	public Object storedValueForKey(String cle) {
		return valueForKey(cle);
	}

	public void takeValueForKey(Object valeur, String cle) {
		if (valeur == null)
			valeurs.remove(cle);
		else
			valeurs.put(cle, valeur);
	}

	public void takeStoredValueForKey(Object valeur, String cle) {
		takeValueForKey(valeur, cle);
	}

	public void takeValuesFromDictionary(NSDictionary dictionnaire) {
		NSArray cles = dictionnaire.allKeys();
		for (int i = 0; i < cles.count(); i++) {
			Object valeur = dictionnaire.objectForKey(cles.objectAtIndex(i));
			takeValueForKey(valeur == NullValue ? null : valeur, (String)cles.objectAtIndex(i));
		}
	}

	public void addObjectToBothSidesOfRelationshipWithKey(EOGenericRecord objet, String cle) {
		String inverse = lier(objet, cle);
		if (inverse != null)
			objet.lier(this, inverse);
	}

	// fixe ou ajoute l'objet selon la relation du modele, rend le nom de la relation inverse
	private String lier(EOGenericRecord objet, String cle) {
		EORelationship relation = relation(cle);
		if (relation == null)
			throw new IllegalArgumentException("Relation " + cle + " inconnue pour l'entite " + entityName());
		if (! relation.isToMany())
			takeValueForKey(objet, cle);
		else if (! ((NSArray)valueForKey(cle)).containsObject(objet))
			((NSMutableArray)valueForKey(cle)).addObject(objet);
		return relation.inverse();
	}

	private EORelationship relation(String cle) {
		EOEntity entite = entityName() == null ? null : EOModel.defaultModel().entityNamed(entityName());
		return entite == null ? null : entite.relationshipNamed(cle);
	}

	// jamais les valeurs : le graphe des objets a des cycles
	public String toString() {
		return "<" + entityName() + " " + (globalID == null ? "non enregistre" : globalID.toString()) + ">";
	}
}
