package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.foundation.NSTimestamp;

/**
 * Releve d'identite bancaire d'un individu.
 */
public class EORib extends EOGenericRecord {

	public void initRib(EOEditingContext ec, EOIndividu individu) {
		addObjectToBothSidesOfRelationshipWithKey(individu, "individu");
		takeStoredValueForKey("O", "temValide");
		takeStoredValueForKey(new NSTimestamp(), "dCreation");
	}

	/**
	 * Controle de la cle : cle = 97 - ((89 banque + 15 guichet + 3 compte) modulo 97). Un caractere
	 * autre qu'un chiffre (ou qu'une majuscule dans le compte), une minuscule par exemple, leve
	 * une NumberFormatException.
	 */
	public static boolean donneesRibValides(String cBanque, String cGuichet, String noCompte, String cle) {
		long reste = (89 * nombre(cBanque, false) + 15 * nombre(cGuichet, false) + 3 * nombre(noCompte, true)) % 97;
		return 97 - reste == nombre(cle, false);
	}

	// valeur d'une partie du rib ; dans le compte A,J = 1 ; B,K,S = 2 ... I,R,Z = 9
	private static long nombre(String texte, boolean lettres) {
		StringBuffer chiffres = new StringBuffer();
		for (int i = 0; i < texte.length(); i++) {
			char c = texte.charAt(i);
			if (lettres && c >= 'A' && c <= 'Z')
				c = (char)('1' + (c - 'A' + (c >= 'S' ? 1 : 0)) % 9);
			else if (c < '0' || c > '9')
				throw new NumberFormatException("Caractere invalide dans le RIB : " + texte);
			chiffres.append(c);
		}
		return Long.parseLong(chiffres.toString());
	}
}
