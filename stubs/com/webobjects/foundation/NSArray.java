// Stand-in for WebObjects: ordered array of non-null objects, written for this project.
package com.webobjects.foundation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

public class NSArray {
	ArrayList liste;

	public NSArray() {
		liste = new ArrayList();
	}

	public NSArray(Object objet) {
		this();
		liste.add(verifier(objet));
	}

	public NSArray(Object[] objets) {
		this();
		for (int i = 0; i < objets.length; i++)
			liste.add(verifier(objets[i]));
	}

	// les collections refusent null
	static Object verifier(Object objet) {
		if (objet == null)
			throw new IllegalArgumentException("Une collection ne peut contenir null");
		return objet;
	}

	public int count() {
		return liste.size();
	}

	public Object objectAtIndex(int index) {
		return liste.get(index);
	}

	public Enumeration objectEnumerator() {
		return Collections.enumeration(liste);
	}

	public boolean containsObject(Object objet) {
		return liste.contains(objet);
	}

	public NSMutableArray mutableClone() {
		NSMutableArray copie = new NSMutableArray();
		copie.liste.addAll(liste);
		return copie;
	}

	public boolean equals(Object objet) {
		return objet instanceof NSArray && liste.equals(((NSArray)objet).liste);
	}

	public int hashCode() {
		return liste.hashCode();
	}

	// liste de proprietes ASCII : (a, "b c")
	public String toString() {
		StringBuffer texte = new StringBuffer("(");
		for (int i = 0; i < liste.size(); i++) {
			String element = liste.get(i).toString();
			if (liste.get(i) instanceof String && ! element.matches("[\\w.$/:-]+"))
				element = "\"" + element.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
			texte.append(i > 0 ? ", " : "").append(element);
		}
		return texte.append(")").toString();
	}
}
