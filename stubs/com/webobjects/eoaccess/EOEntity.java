// Stand-in for WebObjects: entity of the model, written for this project.
package com.webobjects.eoaccess;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import java.util.LinkedHashMap;

/**
 * Keeps only the name, class name, and the attributes and relationships of the description
 * dictionary, all built once in the constructor and indexed by name in model order.
 */
public class EOEntity {
	private String nom;
	private String classe;
	private LinkedHashMap attributs;
	private LinkedHashMap relations;

	EOEntity(EOModel modele, NSDictionary description) {
		nom = (String)description.objectForKey("name");
		classe = (String)description.objectForKey("className");
		attributs = lire(modele, description, "attributes");
		relations = lire(modele, description, "relationships");
	}

	// attributs ou relations par nom, dans l'ordre du modele
	private static LinkedHashMap lire(EOModel modele, NSDictionary description, String cle) {
		LinkedHashMap table = new LinkedHashMap();
		NSArray liste = (NSArray)description.objectForKey(cle);
		for (int i = 0; liste != null && i < liste.count(); i++) {
			NSDictionary propriete = (NSDictionary)liste.objectAtIndex(i);
			table.put(propriete.objectForKey("name"), cle.equals("attributes") ? (Object)new EOAttribute(propriete) : new EORelationship(modele, propriete));
		}
		return table;
	}

	public String name() {
		return nom;
	}

	public String className() {
		return classe;
	}

	public NSArray attributes() {
		return new NSArray(attributs.values().toArray());
	}

	public NSArray relationships() {
		return new NSArray(relations.values().toArray());
	}

	public EOAttribute attributeNamed(String nomAttribut) {
		return (EOAttribute)attributs.get(nomAttribut);
	}

	public EORelationship relationshipNamed(String nomRelation) {
		return (EORelationship)relations.get(nomRelation);
	}
}
