// Stand-in for WebObjects: identity of a saved object, written for this project.
package com.webobjects.eocontrol;

public class EOGlobalID {
	private String entite;
	private int numero;

	EOGlobalID(String entite, int numero) {
		this.entite = entite;
		this.numero = numero;
	}

	public boolean equals(Object objet) {
		return objet instanceof EOGlobalID && ((EOGlobalID)objet).numero == numero && ((EOGlobalID)objet).entite.equals(entite);
	}

	public int hashCode() {
		return numero;
	}

	public String toString() {
		return entite + "#" + numero;
	}
}
