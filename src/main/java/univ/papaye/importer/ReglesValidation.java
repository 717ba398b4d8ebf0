/*
 * Checks one imported record, given as a dictionary of attribute and relation values keyed by
 * name, and returns the errors found as text, one message per line, or an empty string when
 * nothing is wrong. validerEntite first compares string lengths with the attribute widths from the
 * ModeleDonnees model. It then dispatches on the entity name to a specific check. These checks
 * also append the result of validerRelations unless they return or fail early. Commune and country
 * lookups each run in a new EOEditingContext.
 */
package univ.papaye.importer;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import java.math.BigInteger;
import java.util.Enumeration;

import univ.papaye.framework.Commune;
import univ.papaye.framework.EOGrade;
import univ.papaye.framework.EOPays;
import univ.papaye.framework.EORib;
import univ.papaye.framework.PayeStatut;

/**
 * Cette classe implemente les differentes regles de validation.
 */
public class ReglesValidation {
  
  /**
   * The length messages come first and the entity-specific messages follow. "ContratLbuds" only
   * gets the relation check.
   */
  public static String validerEntite(String nomEntite, NSDictionary valeursAttributs) throws Exception {
    String resultat = validerStringAttributs(nomEntite,valeursAttributs);
    if (nomEntite.equals("Individu")) {
      return resultat + validerIndividu(valeursAttributs);
    }
    if (nomEntite.equals("Ribs")) {
      return resultat+validerRibs(valeursAttributs);
    }
    if (nomEntite.equals("Adresse")) {
      return resultat+validerAdresse(valeursAttributs);
    }
    if (nomEntite.equals("Contrat")) {
      return resultat+validerContrat(valeursAttributs);
    }
    if (nomEntite.equals("ContratLbuds")) {
      return resultat+validerRelations(nomEntite,valeursAttributs);
    }
    // For any other entity name, null is returned and the length messages computed above are
    // dropped.
    return null;
  }

  /**
   * Gathers every problem instead of stopping at the first, so the caller receives a single
   * combined message for the record.
   */
  public static String validerIndividu(NSDictionary valeursAttributs) throws Exception {
    String resultat = "";
    String numSS = (String) valeursAttributs.objectForKey("indNoInsee");
    try {
      Integer cle = (Integer) valeursAttributs.objectForKey("indCleInsee");
      if (numSS != null && cle != null) {
        // The number is reduced modulo 97 in two steps so that no large value is built. For
        // "1234567890123", 123456789 mod 97 gives 39, so s becomes "390123".
        BigInteger bigInt1 = new BigInteger(numSS.substring(0, 9));
        String s = "" + bigInt1.mod(new BigInteger("97")).intValue() + numSS.substring(9, 13);
        BigInteger bigInt2 = new BigInteger(s);
        // Continuing the example, 390123 mod 97 is 86, so the expected key is 97 - 86 = 11. A
        // remainder of 0 gives the key 97.
        Integer numCle = new Integer(97 - bigInt2.mod(new BigInteger("97")).intValue());
        if (numCle.intValue() != cle.intValue()) {
          resultat = "Cle SS invalide pour le numero SS " + numSS + System.getProperty("line.separator");
        }
      }
      else {
        resultat = "Numero Insee ou cle Insee non fournis" + System.getProperty("line.separator");
      }
    }
    catch (Exception e) {
      // Reached when indCleInsee is not an Integer, when the number has fewer than 13 characters,
      // or when it is not numeric. In every case the same message is reported.
      resultat = "Cle SS non numerique " + valeursAttributs.objectForKey("indCleInsee") + System.getProperty("line.separator");
    }
    String paysNaissance = (String) valeursAttributs.objectForKey("cPaysNaissance");
    // For country code "100", the birth commune and department are checked instead of the country.
    // Any other value, including null, must name a known country.
    if (paysNaissance != null && paysNaissance.equals("100")) {
      String communeDeNaissance = (String) valeursAttributs.objectForKey("lieuNaissance");
      if (communeDeNaissance == null) {
        resultat += "La commune de naissance n'a pas ete fournie" + System.getProperty("line.separator");
      }
      else {
        // The commune is looked up by name only, unlike the address check, which also uses the
        // postal code.
        Commune commune = Commune.rechercherCommune(new EOEditingContext(), communeDeNaissance);
        if (commune == null) {
          resultat += "La commune de naissance est inconnue" + System.getProperty("line.separator");
        }
      }
      String departementNaissance = (String) valeursAttributs.objectForKey("cDeptNaissance");
      if (departementNaissance == null) {
        resultat += "Le departement de naissance n'a pas ete fourni" + System.getProperty("line.separator");
      }
    } else {
      EOPays pays = null;
      if (paysNaissance != null) {
        pays = EOPays.chercherPays(paysNaissance, new EOEditingContext());
      }
      if (pays == null) {
        resultat += "Le pays de naissance est inconnu" + System.getProperty("line.separator");
      }
    }
    String paysNationalite = (String) valeursAttributs.objectForKey("cPaysNationalite");
    EOPays pays = null;
    if (paysNationalite != null) {
      pays = EOPays.chercherPays(paysNationalite, new EOEditingContext());
    } 
    if (pays == null) {
      resultat += "Le pays de nationalite est inconnu" + System.getProperty("line.separator");
    }
    // Only the presence of the flag is checked, not its value.
    String imposableEnFrance = (String) valeursAttributs.objectForKey("temImposableEnFrance");
    if (imposableEnFrance == null) {
      resultat += "Champ Imposable en France non fourni" + System.getProperty("line.separator");
    }
    resultat += validerRelations("Individu", valeursAttributs);
    return resultat;
  }

  /**
   * When one of the four RIB fields is missing, the method returns at once and the relation check
   * is skipped.
   */
  public static String validerRibs(NSDictionary valeursAttributs) throws Exception {
    String resultat = "";
    String cBanque = (String) valeursAttributs.objectForKey("cBanque");
    String cGuichet = (String) valeursAttributs.objectForKey("cGuichet");
    String noCompte = (String) valeursAttributs.objectForKey("noCompte");
    String cleRib = (String) valeursAttributs.objectForKey("cleRib");
    if (cBanque == null || cGuichet == null || noCompte == null || cleRib == null) {
      return "Code banque, code guichet, num. compte ou cle Rib non fournies" + System.getProperty("line.separator");
    }
    else {
      try {
        // A wrong bank code is still reported together with the guichet checks that follow,
        // because each message is appended.
        if (cBanque.length() != 5) {
          resultat = "Code banque invalide " + cBanque + System.getProperty("line.separator");
        }
        if (cGuichet.length() != 5) {
          resultat += "Code guichet invalide " + cGuichet + System.getProperty("line.separator");
        }
        else {
          // With a 5-character bank code and a 5-character guichet, the account number and key
          // must total 13 characters, for example 11 + 2.
          if (noCompte.length() + cleRib.length() + cBanque.length() + cGuichet.length() != 23) {
            resultat += "Donnees RIB incompletes" + System.getProperty("line.separator");
          }
          else {
            // The checksum test only runs once all the length rules above have passed.
            if (!EORib.donneesRibValides(cBanque, cGuichet, noCompte, cleRib)) {
              resultat += "Donnees RIB Invalides : probablement numero compte ou cle"
                + System.getProperty("line.separator");
            }
          }
        }
      }
      catch (Exception e) {
        // Any exception raised by the length checks or by EORib.donneesRibValides produces this
        // single message.
        resultat += "Donnees RIB Invalides : probablement numero compte comporte des caracteres en minuscule"
          + System.getProperty("line.separator");
      }
    }
    resultat += validerRelations("Ribs", valeursAttributs);
    return resultat;
  }
  
  public static String validerAdresse(NSDictionary valeursAttributs) {
    String resultat = "";
    try {
      String ville = (String) valeursAttributs.objectForKey("ville");
      if (ville == null) {
        resultat = "La ville de l'adresse n'est pas fournie" + System.getProperty("line.separator");
      }
      String cPays = (String) valeursAttributs.objectForKey("cPays");
      if (cPays == null) {
        resultat += "Le pays de l'adresse n'est pas fourni" + System.getProperty("line.separator");
      }
      else
        if (cPays.equals("100")) {
          String codePostal = (String) valeursAttributs.objectForKey("codePostal");
          if (codePostal == null) {
            resultat += "Le code postal de l'adresse n'est pas fourni" + System.getProperty("line.separator");
          }
          else if (ville != null) {
            Commune commune = Commune.rechercherCommune(new EOEditingContext(), codePostal, ville);
            if (commune == null) {
              resultat += "La commune de l'adresse est inconnue, vérifier code postal et commune"
                + System.getProperty("line.separator");
            }
          }
        }
        else {
          // Any other country code must exist in the country table.
          EOPays pays = EOPays.chercherPays(cPays, new EOEditingContext());
          if (pays == null) {
            resultat += "Le pays de l'adresse est inconnu" + System.getProperty("line.separator");
          }
        }
      resultat += validerRelations("Adresse", valeursAttributs);
    }
    catch (Exception e) {
      // An exception at any point here, including in validerRelations, adds this message. The
      // relation messages for the record are then lost.
      resultat += "Donnees Adresse Invalides" + System.getProperty("line.separator");
    }
    return resultat;
  }
  
  public static String validerContrat(NSDictionary valeursAttributs) {
    String resultat = "";
    // les regles de validation sont specifiques selon le statut. 
    try {
      // A missing statut causes a NullPointerException, which is caught below and reported as
      // invalid contract data.
      PayeStatut statut = (PayeStatut) valeursAttributs.objectForKey("statut");
      // pour les fonctionnaires en RA
      if (statut.pstaLibelle().equals("Fonctionnaire en Rémunération Accessoire")) {
        // on verifie que le grade est fourni
        EOGrade grade = (EOGrade) valeursAttributs.objectForKey("grade");
        if (grade == null) {
          resultat += "Pour un Fonctionnaire en RA, le grade doit etre fourni" + System.getProperty("line.separator");
        }
        String indiceContrat = (String) valeursAttributs.objectForKey("indiceContrat");
        if (indiceContrat == null) {
          resultat += "Pour un Fonctionnaire en RA, l'indice doit etre fourni" + System.getProperty("line.separator");
        }
        else {
          try {
            // The parsed value is discarded. Only parsing is tested, so "12a" is rejected.
            new Integer(indiceContrat);
          }
          catch (Exception e) {
            resultat += "Pour un Fonctionnaire en RA, l'indice doit etre une valeur numerique"
              + System.getProperty("line.separator");
          }
        }
        String cEchelon = (String) valeursAttributs.objectForKey("cEchelon");
        if (cEchelon == null) {
          resultat += "Pour un Fonctionnaire en RA, l'echelon doit etre fourni" + System.getProperty("line.separator");
        }
      }
      // Every status gets the relation check. Only the status compared above gets the extra grade,
      // indice and echelon rules.
      resultat += validerRelations("Contrat", valeursAttributs);
    }
    catch (Exception e) {
      // The stack trace is printed as well as the message, so the cause can still be traced.
      e.printStackTrace();
      resultat += "Donnees Contrat Invalides" + System.getProperty("line.separator");
    }
    return resultat;
  }
  
  /**
   * Verifie que les relations ne sont pas nulles (reference fournie mais inexistante) pour un nom
   * d'entite et de relation donnes et qui ne fait pas partie de celles a ne pas valider
   * @param nomEntite Le nom de l'entite
   * @param valeursAttributs Les valeurs de l'enregistrement, indexees par nom d'attribut ou de relation
   * @return Une chaine contenant les erreurs de validation trouvees
   * @throws Exception
   */
  public static String validerRelations(String nomEntite, NSDictionary valeursAttributs) throws Exception {
    String resultat = "";
    // An unknown entity returns a message without a line separator.
    EOEntity entite = ModeleDonnees.dbModele().entityNamed(nomEntite);
    if (entite == null) {
      return nomEntite + " : entite invalide";
    }
    for (Enumeration e = entite.relationships().objectEnumerator(); e.hasMoreElements();) {
      EORelationship relation = (EORelationship) e.nextElement();
      String cle = relation.name();
      // A relation value that is not an instance of the destination entity's class means the key
      // given in the file did not resolve to a database object. The value's class name must equal
      // the model class name exactly.
      Object objet = valeursAttributs.objectForKey(cle);
      // valeur fournie mais pas de l'entite destination, et relation non exclue de cette validation
      if (objet != null && !objet.getClass().getName().equals(relation.destinationEntity().className())
        && relationValide(nomEntite, cle)) {
        resultat += "Il n'y a pas dans la base de donnees correspondant a la relation : " + cle
          + " pour la valeur : " + objet + System.getProperty("line.separator");
      }
    }
    return resultat;
  }
  
  /**
   * Only String values are measured. Values of other types and missing values are ignored.
   */
  private static String validerStringAttributs(String nomEntite, NSDictionary valeursAttributs) throws Exception {
    String resultat = "";
    EOEntity entite = ModeleDonnees.dbModele().entityNamed(nomEntite);
    if (entite == null) {
      return nomEntite + " : entite invalide";
    }
    for (Enumeration e = entite.attributes().objectEnumerator(); e.hasMoreElements();) {
      EOAttribute attribut = (EOAttribute) e.nextElement();
      String cle = attribut.name();
      Object objet = valeursAttributs.objectForKey(cle);
      // For example, a 12-character string for an attribute of width 10 produces one message.
      if (objet != null && objet.getClass().getName().equals("java.lang.String") && ((String) objet).length() > attribut.width()) {
        resultat += "la taille de l'attribut : " + cle + " ne doit pas exceder " + attribut.width() + " caracteres"
          + System.getProperty("line.separator");
      }
    }
    return resultat;
  }
  
  /**
   * Verifie que la relation n'est pas dans la liste de celles a ne pas valider
   * 
   * @param nomEntite Le nom de l'entite
   * @param cle Le nom de la relation
   * @return Vrai si la relation est a valider, faux sinon
   */
  private static boolean relationValide(String nomEntite, String cle) {
    // A null exclusion list means every relation of the entity is checked.
    NSArray relations = ModeleDonnees.relationsANePasValiderPourEntite(nomEntite);
    if (relations == null) {
      return true;
    }
    for (Enumeration e = relations.objectEnumerator(); e.hasMoreElements();) {
      String relation = (String) e.nextElement();
      // Relation names are matched exactly, including case.
      if (relation.equals(cle)) {
        return false;
      }
    }
    return true;
  }
}
