package univ.papaye.framework;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Sequence des identifiants de personne (persId).
 */
public class SeqPersonne extends EOGenericRecord {

	/**
	 * Valeur suivante de la sequence enregistree, qui avance d'un. Sans sequence enregistree, une
	 * sequence est creee (inseree dans ec) a la suite des persId existants.
	 */
	public static Integer getNextVal(EOEditingContext ec) {
		SeqPersonne sequence = (SeqPersonne)Recherche.premierObjet(ec, "SeqPersonne", null);
		if (sequence == null) {
			sequence = new SeqPersonne();
			sequence.takeStoredValueForKey(EOIndividu.construirePersId(ec), "nextVal");
			ec.insertObject(sequence);
		}
		Integer valeur = new Integer(((Number)sequence.storedValueForKey("nextVal")).intValue());
		sequence.takeStoredValueForKey(new Integer(valeur.intValue() + 1), "nextVal");
		return valeur;
	}
}
