// Stand-in for WebObjects: the editing context shared by the application, written for this project.
package com.webobjects.eocontrol;

public class EOSharedEditingContext extends EOEditingContext {
	private static EOSharedEditingContext defaut = new EOSharedEditingContext();

	public static EOSharedEditingContext defaultSharedEditingContext() {
		return defaut;
	}
}
