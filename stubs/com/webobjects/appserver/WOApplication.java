// Stand-in for WebObjects: the running application, written for this project.
package com.webobjects.appserver;

public class WOApplication {
	private static WOApplication application = new WOApplication();

	public static WOApplication application() {
		return application;
	}

	// le dossier de l'application, donne par la propriete systeme WOApplicationPath
	public String path() {
		return System.getProperty("WOApplicationPath");
	}
}
