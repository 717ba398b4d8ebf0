// Stand-in for WebObjects: model read from Name.eomodeld/index.eomodeld, written for this project.
package com.webobjects.eoaccess;

import com.webobjects.appserver.WOApplication;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSPropertyListSerialization;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class EOModel {
	private static EOModel modeleParDefaut;
	private LinkedHashMap entites = new LinkedHashMap();

	// chemin du dossier Name.eomodeld
	public EOModel(String chemin) {
		NSArray liste;
		try {
			String texte = new String(Files.readAllBytes(new File(chemin, "index.eomodeld").toPath()), StandardCharsets.UTF_8);
			// Each entity entry here must carry its full attributes and relationships, whereas a
			// WebObjects model keeps only entity names and class names in index.eomodeld and reads
			// each entity from its own plist file.
			liste = (NSArray)((NSDictionary)NSPropertyListSerialization.propertyListFromString(texte)).objectForKey("entities");
		} catch (IOException e) {
			throw new IllegalArgumentException("Modele illisible : " + chemin, e);
		}
		for (int i = 0; i < liste.count(); i++) {
			EOEntity entite = new EOEntity(this, (NSDictionary)liste.objectAtIndex(i));
			entites.put(entite.name(), entite);
		}
	}

	public EOModel(URL url) {
		this(url.getPath());
	}

	// propre au substitut : le premier *.eomodeld des ressources de l'application, lu une fois
	public static synchronized EOModel defaultModel() {
		if (modeleParDefaut == null) {
			File[] fichiers = new File(WOApplication.application().path(), "Contents/Resources").listFiles();
			if (fichiers != null)
				Arrays.sort(fichiers);
			for (int i = 0; fichiers != null && modeleParDefaut == null && i < fichiers.length; i++)
				if (fichiers[i].getName().endsWith(".eomodeld"))
					modeleParDefaut = new EOModel(fichiers[i].getPath());
			if (modeleParDefaut == null)
				throw new IllegalStateException("Aucun modele dans " + WOApplication.application().path() + "/Contents/Resources");
		}
		return modeleParDefaut;
	}

	public EOEntity entityNamed(String nom) {
		return (EOEntity)entites.get(nom);
	}

	// propre au substitut
	public EOEntity entityForClassName(String classe) {
		for (Iterator i = entites.values().iterator(); i.hasNext();) {
			EOEntity entite = (EOEntity)i.next();
			if (entite.className().equals(classe))
				return entite;
		}
		return null;
	}
}
