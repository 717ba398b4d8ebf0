// Stand-in for WebObjects: reader of ASCII property lists, written for this project.
package com.webobjects.foundation;

public class NSPropertyListSerialization {
	private static final String SEPARATEURS = "(){}=;,\"";
	private String texte;
	private int position;

	private NSPropertyListSerialization(String texte) {
		this.texte = texte;
	}

	public static NSArray arrayForString(String texte) {
		return (NSArray)propertyListFromString(texte);
	}

	// tableaux ( , ), dictionnaires { cle = valeur; }, chaines entre guillemets ou mots simples
	public static Object propertyListFromString(String texte) {
		NSPropertyListSerialization lecture = new NSPropertyListSerialization(texte);
		Object resultat = lecture.valeur();
		if (lecture.suivant() != -1)
			throw lecture.erreur();
		return resultat;
	}

	// prochain caractere significatif, -1 a la fin
	private int suivant() {
		while (position < texte.length() && Character.isWhitespace(texte.charAt(position)))
			position++;
		return position < texte.length() ? texte.charAt(position) : -1;
	}

	private void attendre(char caractere) {
		if (suivant() != caractere)
			throw erreur();
		position++;
	}

	private IllegalArgumentException erreur() {
		return new IllegalArgumentException("Liste de proprietes invalide a la position " + position);
	}

	private Object valeur() {
		int caractere = suivant();
		if (caractere == '(') {
			position++;
			NSMutableArray tableau = new NSMutableArray();
			while (suivant() != ')') {
				tableau.addObject(valeur());
				if (suivant() != ')')
					attendre(',');
			}
			position++;
			return tableau;
		}
		if (caractere == '{') {
			position++;
			NSMutableDictionary dictionnaire = new NSMutableDictionary();
			while (suivant() != '}') {
				Object cle = valeur();
				attendre('=');
				dictionnaire.setObjectForKey(valeur(), cle);
				attendre(';');
			}
			position++;
			return dictionnaire;
		}
		StringBuffer mot = new StringBuffer();
		if (caractere == '"') {
			// \" et \\ : le caractere qui suit la barre est pris tel quel
			for (position++; position < texte.length() && texte.charAt(position) != '"'; position++) {
				// Any escaped character is kept as it is, so \n gives the letter n, whereas
				// WebObjects turns \n and \t into a newline and a tab.
				if (texte.charAt(position) == '\\' && position + 1 < texte.length())
					position++;
				mot.append(texte.charAt(position));
			}
			attendre('"');
			return mot.toString();
		}
		for (; position < texte.length() && ! Character.isWhitespace(texte.charAt(position)) && SEPARATEURS.indexOf(texte.charAt(position)) < 0; position++)
			mot.append(texte.charAt(position));
		if (mot.length() == 0)
			throw erreur();
		return mot.toString();
	}
}
