// Stand-in for WebObjects: relationship between two entities of a model, written for this project.
package com.webobjects.eoaccess;

import com.webobjects.foundation.NSDictionary;

public class EORelationship {
	private EOModel modele;
	private String nom;
	private String destination;
	private String inverse;
	private boolean versPlusieurs;

	EORelationship(EOModel modele, NSDictionary description) {
		this.modele = modele;
		nom = (String)description.objectForKey("name");
		destination = (String)description.objectForKey("destination");
		inverse = (String)description.objectForKey("inverse");
		versPlusieurs = "Y".equals(description.objectForKey("isToMany"));
	}

	public String name() {
		return nom;
	}

	// cherchee par son nom dans le meme modele
	public EOEntity destinationEntity() {
		return modele.entityNamed(destination);
	}

	public boolean isToMany() {
		return versPlusieurs;
	}

	// propre au substitut : nom de la relation inverse dans l'entite destination, ou null
	public String inverse() {
		return inverse;
	}
}
