// Stand-in for WebObjects: dictionary that can change, written for this project.
package com.webobjects.foundation;

import java.util.LinkedHashMap;

public class NSMutableDictionary extends NSDictionary {

	public NSMutableDictionary() {
		super();
	}

	public NSMutableDictionary(int capacite) {
		table = new LinkedHashMap(capacite);
	}

	public NSMutableDictionary(NSDictionary dictionnaire) {
		table.putAll(dictionnaire.table);
	}

	public void setObjectForKey(Object valeur, Object cle) {
		table.put(NSArray.verifier(cle), NSArray.verifier(valeur));
	}

	public Object removeObjectForKey(Object cle) {
		return table.remove(cle);
	}
}
