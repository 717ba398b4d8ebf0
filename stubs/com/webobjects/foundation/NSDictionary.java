// Stand-in for WebObjects: dictionary kept in insertion order, written for this project.
package com.webobjects.foundation;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class NSDictionary {
	LinkedHashMap table;

	public NSDictionary() {
		table = new LinkedHashMap();
	}

	public NSDictionary(Object valeur, Object cle) {
		this();
		table.put(NSArray.verifier(cle), NSArray.verifier(valeur));
	}

	public Object objectForKey(Object cle) {
		return table.get(cle);
	}

	// copies : l'appelant peut modifier le dictionnaire en les parcourant
	public NSArray allKeys() {
		return new NSArray(table.keySet().toArray());
	}

	public NSArray allValues() {
		return new NSArray(table.values().toArray());
	}

	public NSArray allKeysForObject(Object objet) {
		NSMutableArray cles = new NSMutableArray();
		for (Iterator i = table.entrySet().iterator(); i.hasNext();) {
			Map.Entry entree = (Map.Entry)i.next();
			if (entree.getValue().equals(objet))
				cles.addObject(entree.getKey());
		}
		return cles;
	}

	public int count() {
		return table.size();
	}

	public Enumeration objectEnumerator() {
		return allValues().objectEnumerator();
	}

	public boolean equals(Object objet) {
		return objet instanceof NSDictionary && table.equals(((NSDictionary)objet).table);
	}

	public int hashCode() {
		return table.hashCode();
	}
}
