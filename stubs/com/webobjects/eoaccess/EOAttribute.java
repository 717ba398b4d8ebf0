// Stand-in for WebObjects: attribute of an entity, converting text to its value class, written for this project.
package com.webobjects.eoaccess;

import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSTimestampFormatter;
import com.webobjects.foundation.NSValidation;

import java.math.BigDecimal;

public class EOAttribute {
	private String nom;
	private String classe;
	private String type;
	private int largeur;
	private boolean nulPermis;

	EOAttribute(NSDictionary description) {
		nom = (String)description.objectForKey("name");
		classe = (String)description.objectForKey("valueClassName");
		type = (String)description.objectForKey("valueType");
		largeur = description.objectForKey("width") == null ? 0 : Integer.parseInt((String)description.objectForKey("width"));
		// An attribute whose description has no allowsNull entry counts as nullable in this stub,
		// whereas in WebObjects models only allowsNull = Y makes an attribute nullable.
		nulPermis = ! "N".equals(description.objectForKey("allowsNull"));
	}

	public String name() {
		return nom;
	}

	public int width() {
		return largeur;
	}

	public boolean allowsNull() {
		return nulPermis;
	}

	// un texte est converti vers la classe de valeur ; les autres objets sont rendus tels quels
	public Object validateValue(Object valeur) {
		if (valeur == null && ! nulPermis)
			throw new NSValidation.ValidationException("L'attribut " + nom + " doit etre renseigne");
		if (! (valeur instanceof String))
			return valeur;
		String texte = ((String)valeur).trim();
		try {
			if ("NSCalendarDate".equals(classe))
				return new NSTimestampFormatter("%d/%m/%Y").parseObject(texte);
			if ("NSNumber".equals(classe) && "i".equals(type))
				return Integer.valueOf(texte);
			if ("NSNumber".equals(classe) || "NSDecimalNumber".equals(classe))
				return new BigDecimal(texte);
		} catch (Exception e) {
			throw new NSValidation.ValidationException("Valeur invalide pour l'attribut " + nom + " : " + valeur);
		}
		return valeur;
	}
}
