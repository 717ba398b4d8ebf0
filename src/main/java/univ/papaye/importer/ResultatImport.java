package univ.papaye.importer;

import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

/**
 * Cette classe represente le resultat d'un import de donnees
 */
public class ResultatImport {
  /**
   * Both maps are keyed by record number, so counts are numbers of distinct records.
   */
  private NSMutableDictionary enregistrementsValides;
  private NSMutableDictionary enregistrementsInvalides; 
  
  public ResultatImport(){
    enregistrementsValides = new NSMutableDictionary();
    enregistrementsInvalides = new NSMutableDictionary();
  }
  
  /**
   * This returns the live internal map, so later additions show through it.
   */
  public NSDictionary enregistrementsValides(){
    return enregistrementsValides;
  }
  
  public NSDictionary enregistrementsInvalides(){
    return enregistrementsInvalides;
  }
  
  /**
   * @return le nombre d'enregistrements valides
   */
  public int nbEnregistrementValides(){
    return enregistrementsValides.allKeys().count();
  }

  /**
   * @return le nombre d'enregistrements rejetes.
   */
  public int nbEnregistrementInvalides(){
    return enregistrementsInvalides.allKeys().count();
  }
  
  /**
  * ajoute un enregistrement rejete ou non.
  * 
  * @param enregistrement le dictionnaire avec les donnees de l'enregistrement.
  * @param numeroEnregistrement le numero de l'enregistrement dans le fichier.
  * @param estValide un booleen signifiant si l'enregistrement est valide ou non
  */
  public void ajouterEnregistrement(NSDictionary enregistrement,int numeroEnregistrement,boolean estValide){
    // Adding the same record number again replaces the earlier entry in that map. The number is
    // not removed from the other map.
    if(estValide){
      enregistrementsValides.setObjectForKey(enregistrement,new Integer(numeroEnregistrement));
    } else{
      enregistrementsInvalides.setObjectForKey(enregistrement,new Integer(numeroEnregistrement));
    }
  }
}
