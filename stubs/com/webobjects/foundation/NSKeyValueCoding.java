// Stand-in for WebObjects: access to values by key, written for this project.
package com.webobjects.foundation;

public interface NSKeyValueCoding {
	// tient la place de null dans les collections
	public static final Object NullValue = new Object();

	public Object valueForKey(String cle);

	public void takeValueForKey(Object valeur, String cle);
}
