// Stand-in for WebObjects: qualifier read from a format and evaluated in memory, written for this project.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EOQualifier {
	private static final Pattern JETON = Pattern.compile("\\s*(%@|<>|!=|<=|>=|=|<|>|\\(|\\)|[\\w.]+)");
	private static final String OPERATEURS = " = <> != < > <= >= like caseinsensitivelike ";

	// noeud AND, OR (gauche, droite), NOT (gauche) ou comparaison de la valeur de la cle
	private String operateur;
	private EOQualifier gauche;
	private EOQualifier droite;
	private String cle;
	private Object valeur;
	private Pattern motif;

	private EOQualifier(String operateur, EOQualifier gauche, EOQualifier droite) {
		this.operateur = operateur;
		this.gauche = gauche;
		this.droite = droite;
	}

	private EOQualifier(String cle, String operateur, Object valeur) {
		this.cle = cle;
		this.operateur = operateur;
		this.valeur = valeur;
		// like : * toute suite de caracteres, ? un caractere, le reste tel quel
		if (operateur.endsWith("like") && valeur instanceof String) {
			StringBuffer expression = new StringBuffer();
			for (int i = 0; i < ((String)valeur).length(); i++) {
				char c = ((String)valeur).charAt(i);
				expression.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
			}
			motif = Pattern.compile(expression.toString(), Pattern.DOTALL | (operateur.equals("like") ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
		}
	}

	public static EOQualifier qualifierWithQualifierFormat(String format, NSArray arguments) {
		Lecture lecture = new Lecture(format, arguments);
		EOQualifier qualifier = lecture.ou();
		if (lecture.position < lecture.jetons.size())
			throw lecture.erreur();
		return qualifier;
	}

	public boolean evaluateWithObject(Object objet) {
		if (operateur.equals("AND"))
			return gauche.evaluateWithObject(objet) && droite.evaluateWithObject(objet);
		if (operateur.equals("OR"))
			return gauche.evaluateWithObject(objet) || droite.evaluateWithObject(objet);
		if (operateur.equals("NOT"))
			return ! gauche.evaluateWithObject(objet);
		Object v = objet;
		String[] chemin = cle.split("\\.");
		for (int i = 0; v != null && i < chemin.length; i++)
			v = ((NSKeyValueCoding)v).valueForKey(chemin[i]);
		if (operateur.endsWith("like"))
			return motif != null && v instanceof String && motif.matcher((String)v).matches();
		if (v == null || valeur == null)
			return operateur.equals("=") ? v == valeur : operateur.equals("<>") && v != valeur;
		boolean nombres = v instanceof Number && valeur instanceof Number;
		if (operateur.equals("=") || operateur.equals("<>"))
			return operateur.equals("=") == (nombres ? decimal(v).compareTo(decimal(valeur)) == 0 : v.equals(valeur));
		int comparaison = nombres ? decimal(v).compareTo(decimal(valeur)) : ((Comparable)v).compareTo(valeur);
		return operateur.equals("<") ? comparaison < 0 : operateur.equals(">") ? comparaison > 0 : operateur.equals("<=") ? comparaison <= 0 : comparaison >= 0;
	}

	private static BigDecimal decimal(Object nombre) {
		return new BigDecimal(nombre.toString());
	}

	// descente recursive : ou := et (OR et)*, et := non (AND non)*, non := NOT non | ( ou ) | cle op valeur
	private static class Lecture {
		private String format;
		private ArrayList jetons = new ArrayList();
		private int position;
		private NSArray arguments;
		private int argument;

		Lecture(String format, NSArray arguments) {
			this.format = format;
			this.arguments = arguments;
			Matcher m = JETON.matcher(format);
			int fin = 0;
			while (m.find() && m.start() == fin) {
				jetons.add(m.group(1));
				fin = m.end();
			}
			if (format.substring(fin).trim().length() > 0)
				throw erreur();
		}

		private IllegalArgumentException erreur() {
			return new IllegalArgumentException("Format de qualifier invalide pres de l'element " + position + " : " + format);
		}

		private boolean lire(String mot) {
			if (position >= jetons.size() || ! ((String)jetons.get(position)).equalsIgnoreCase(mot))
				return false;
			position++;
			return true;
		}

		private String prendre() {
			if (position >= jetons.size())
				throw erreur();
			return (String)jetons.get(position++);
		}

		EOQualifier ou() {
			EOQualifier qualifier = et();
			while (lire("OR"))
				qualifier = new EOQualifier("OR", qualifier, et());
			return qualifier;
		}

		EOQualifier et() {
			EOQualifier qualifier = non();
			while (lire("AND"))
				qualifier = new EOQualifier("AND", qualifier, non());
			return qualifier;
		}

		EOQualifier non() {
			if (lire("NOT"))
				return new EOQualifier("NOT", non(), null);
			if (lire("(")) {
				EOQualifier qualifier = ou();
				if (! lire(")"))
					throw erreur();
				return qualifier;
			}
			String cle = prendre();
			String operateur = prendre().toLowerCase();
			// The accepted operators leave out contains, which the WebObjects qualifier format
			// understands, so a format using it throws here.
			if (! cle.matches("[\\w.]+") || OPERATEURS.indexOf(" " + operateur + " ") < 0)
				throw erreur();
			operateur = operateur.equals("!=") ? "<>" : operateur;
			String valeur = prendre();
			if (valeur.equals("%@"))
				return new EOQualifier(cle, operateur, arguments.objectAtIndex(argument++));
			if (valeur.equalsIgnoreCase("nil"))
				return new EOQualifier(cle, operateur, null);
			// Only %@ or nil may stand for the value in this stub; a number or quoted string
			// written into the format, which WebObjects accepts, throws here or while the format
			// is split into tokens, and so do the %K, %d and %s conversions.
			throw erreur();
		}
	}
}
