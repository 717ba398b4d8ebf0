// Stand-in for WebObjects: editing context over one in-memory store shared by all contexts, written for this project.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class EOEditingContext {
	// le magasin : objets enregistres par entite (ordre d'insertion) et par identite
	private static HashMap objetsParEntite = new HashMap();
	private static HashMap objetsParIdentite = new HashMap();
	private static int dernierNumero;

	private ReentrantLock verrou = new ReentrantLock();
	private ArrayList inseres = new ArrayList();

	public void lock() {
		verrou.lock();
	}

	public void unlock() {
		verrou.unlock();
	}

	public void insertObject(EOGenericRecord objet) {
		if (! inseres.contains(objet))
			inseres.add(objet);
	}

	// les objets inseres recoivent une identite et entrent dans le magasin, une seule fois
	public void saveChanges() {
		synchronized (objetsParIdentite) {
			for (int i = 0; i < inseres.size(); i++) {
				EOGenericRecord objet = (EOGenericRecord)inseres.get(i);
				if (objet.globalID == null) {
					if (objet.entityName() == null)
						throw new IllegalStateException("Objet sans entite : il ne peut etre enregistre");
					objet.globalID = new EOGlobalID(objet.entityName(), ++dernierNumero);
					objetsParIdentite.put(objet.globalID, objet);
					objetsDeLEntite(objet.entityName()).add(objet);
				}
			}
			inseres.clear();
		}
	}

	// oublie les objets inseres depuis le dernier enregistrement
	public void revert() {
		inseres.clear();
	}

	public NSArray objectsWithFetchSpecification(EOFetchSpecification fetch) {
		Object[] objets;
		synchronized (objetsParIdentite) {
			objets = objetsDeLEntite(fetch.entityName()).toArray();
		}
		NSMutableArray resultats = new NSMutableArray();
		for (int i = 0; i < objets.length; i++)
			if (fetch.qualifier() == null || fetch.qualifier().evaluateWithObject(objets[i]))
				resultats.addObject(objets[i]);
		return resultats;
	}

	public EOGenericRecord faultForGlobalID(EOGlobalID globalID, EOEditingContext editingContext) {
		synchronized (objetsParIdentite) {
			return (EOGenericRecord)objetsParIdentite.get(globalID);
		}
	}

	public EOGlobalID globalIDForObject(EOGenericRecord objet) {
		synchronized (objetsParIdentite) {
			return objet.globalID;
		}
	}

	private static ArrayList objetsDeLEntite(String entite) {
		ArrayList objets = (ArrayList)objetsParEntite.get(entite);
		if (objets == null)
			objetsParEntite.put(entite, objets = new ArrayList());
		return objets;
	}
}
