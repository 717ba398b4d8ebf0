// Stand-in for WebObjects: array that can grow, written for this project.
package com.webobjects.foundation;

public class NSMutableArray extends NSArray {

	public NSMutableArray() {
		super();
	}

	public NSMutableArray(Object objet) {
		super(objet);
	}

	public void addObject(Object objet) {
		liste.add(verifier(objet));
	}
}
