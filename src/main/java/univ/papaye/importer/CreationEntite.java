package univ.papaye.importer;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.GregorianCalendar;

import univ.papaye.framework.EOAdresse;
import univ.papaye.framework.EOBanque;
import univ.papaye.framework.EOCivilite;
import univ.papaye.framework.EOContrat;
import univ.papaye.framework.EOContratLbuds;
import univ.papaye.framework.EOEnfantUlr;
import univ.papaye.framework.EOFournis;
import univ.papaye.framework.EOIndividu;
import univ.papaye.framework.EOOrgan;
import univ.papaye.framework.EOPays;
import univ.papaye.framework.EOPersonnel;
import univ.papaye.framework.EORepartPersonneAdresse;
import univ.papaye.framework.EORib;
import univ.papaye.framework.EOSituationFamiliale;
import univ.papaye.framework.EOValideFournis;
import univ.papaye.framework.PayeChampsSaisie;
import univ.papaye.framework.PayeCode;
import univ.papaye.framework.PayeEmployeur;
import univ.papaye.framework.PayeMois;
import univ.papaye.framework.PayeParamPerso;
import univ.papaye.framework.PayeParametres;
import univ.papaye.framework.PayePeriode;
import univ.papaye.framework.PayePerso;
import univ.papaye.framework.PayePersoLbud;
import univ.papaye.framework.PayeRubrique;
import univ.papaye.framework.PayeSecteur;
import univ.papaye.framework.SeqPersonne;

/** 
* Classe qui definit les methodes de creation ou de mise a jour d'une entite.<BR>
* Toutes les methodes devraient etre definies en static<BR>
*/
public class CreationEntite {

   /** 
	* Methode prevue pour la creation d'une entite a partir d'un nom d'entite 
	* et d'un dictionnaire d'attributs<BR>
	* Aucune entite n'est creee : la methode retourne toujours null.<BR>
	* @param  nomEntite : nom d'une entite valide
	* @param attributs  : dictionnaire de valeurs pour les differents attributs de l'entite
	* @param editingContext : editing context valide<BR> 
	* @return null
	*/
	public static Object creerEntite(String nomEntite,NSDictionary attributs,EOEditingContext editingContext){
		return null;
	}
	
	public static EOIndividu creerIndividu(NSDictionary dict,EOEditingContext editingContext){
		EOIndividu newIndividu = new EOIndividu();
		// A null or absent BASE_DONNEES value takes this branch too, so only the exact value
		// "ORACLE" switches to the database sequence.
		if (! "ORACLE".equals(PayeParametres.getValue(editingContext,"BASE_DONNEES")))
		{
			newIndividu.setPersId(EOIndividu.construirePersId(editingContext));
		}	
		else {
			newIndividu.setPersId(SeqPersonne.getNextVal(editingContext));
		}
		// The personnel record must exist before mettreAJourIndividu, which writes
		// temImposableEnFrance into individu.personnel().
		creerPersonnel(newIndividu,editingContext);			
		mettreAJourIndividu(newIndividu,dict,editingContext);
		// The individu and its personnel are linked before insertion, and persId is set before, so
		// addresses created later can copy it.
		editingContext.insertObject(newIndividu);
		return newIndividu;

	}
	/**
	 * Cree une adresse avec les valeurs du dictionnaire passe en parametre et la rattache a l'individu passe 
	 * en parametre
	 */
	public static EOAdresse creerAdressePersonne(NSDictionary dict,EOIndividu individu,EOEditingContext editingContext){
		// The caller's dictionary is copied so cPays can be removed without changing it. cPays
		// goes through initAdresse rather than takeValuesFromDictionary.
		NSMutableDictionary attributsAdresse = new NSMutableDictionary(dict);
		// initialiser une EOAdresse avec le pays fourni (code "100" par defaut)
		EOAdresse newAdresse = new EOAdresse();
		EOPays paysAdresse = null;
		if (dict.objectForKey("cPays") != null) {
			paysAdresse = EOPays.chercherPays((String)dict.objectForKey("cPays"),editingContext);
			newAdresse.initAdresse(paysAdresse);
			attributsAdresse.removeObjectForKey("cPays");
		}
		else {
			newAdresse.initAdresse(EOPays.chercherPays("100",editingContext));
		}
		newAdresse.takeValuesFromDictionary(attributsAdresse);
		// intialiser une EORepartPersonneAdresse et ajouter a adresse et individu
		EORepartPersonneAdresse newRepartition = new EORepartPersonneAdresse();
		newRepartition.init("PERSO","O","O");
		// Copies the individu's persId, so the individu must already have one, as set in
		// creerIndividu.
		newRepartition.setPersId(individu.persId());
		// Both sides of each relationship are linked before the address and the repartition are
		// inserted.
		newRepartition.addObjectToBothSidesOfRelationshipWithKey(newAdresse,"adresse");
		individu.addObjectToBothSidesOfRelationshipWithKey(newRepartition,"repartPersonneAdresses");
		editingContext.insertObject(newAdresse);
		editingContext.insertObject(newRepartition);
		return newAdresse;
	}

	/**
	 * Cree une instance de la classe <code>EOEnfantUlr</code> liee a l'individu passe en parametre, les
	 * attributs sont initialises en fonction du dictionnaire passe en parametre.
	 * @param enfantAttributes Les attributs de l '<code>EOEnfantUlr</code> a creer.
	 * @param agent L'individu auquel il faut lier l '<code>EOEnfantUlr</code> a creer.
	 * @param ec Un <code>EOEditingContext</code> valide. 
	 * @return un <code>EOEnfantUlr</code> insere dans l'<code>EOEditingContext</code> passe en parametre.
	 */
	public static EOEnfantUlr creerEnfant(NSDictionary enfantAttributes,EOIndividu agent, EOEditingContext ec) {
		EOEnfantUlr enfant = new EOEnfantUlr();
		
		enfant.initEnfant(agent);
		enfant.takeValuesFromDictionary(enfantAttributes);
		// dNaissance must be set whenever either date is absent. The offsets are years and hours:
		// born 2000-03-10 00:00 gives 2016-03-10 02:00 here and 2020-03-10 02:00 below.
		if (enfant.dSeizeAns() == null) {
			enfant.setDSeizeAns(enfant.dNaissance().timestampByAddingGregorianUnits(16,0,0,2,0,0));
		}
		if (enfant.dVingtAns() == null) {
			enfant.setDVingtAns(enfant.dNaissance().timestampByAddingGregorianUnits(20,0,0,2,0,0));
		}
		// Compared with the current time. If the twenty-year date is past, temSft becomes N. If
		// it is not, but the sixteen-year date is, temSft becomes O. Otherwise it keeps the value
		// from initEnfant or the dictionary.
		GregorianCalendar maintenant = new GregorianCalendar();
		GregorianCalendar dateLimite = new GregorianCalendar();
		dateLimite.setTime(enfant.dVingtAns());
		if (dateLimite.before(maintenant)) {
			// age superieur a 20 ans
			enfant.setTemSft("N");
		}
		else {
			dateLimite.setTime(enfant.dSeizeAns());
			if (dateLimite.before(maintenant)) {
				// age superieur a 16 ans
				enfant.setTemSft("O");
			}
		}
		ec.insertObject(enfant);
		return enfant;
	}
	/** 
	* Cree un enregistrement <code>EOBanque</code> Partir du dictionnaire d'attributs passes en parametre
	* @param bankAttributes  : dictionnaire de valeurs pour les differents attributs
	* @param ec : editing context valide<BR> 
	* @return EOBanque cree
	*/
	public static EOBanque creerBanque(NSDictionary bankAttributes,EOEditingContext ec){
		EOBanque banque = null;
		String cBanque = (String)bankAttributes.objectForKey("cBanque");
		String cGuichet = (String)bankAttributes.objectForKey("cGuichet");
		// creer EOBanque seulement si elle n'existe pas 
		banque = EOBanque.rechercherBanque(ec,cBanque,cGuichet);
		if (banque == null) {
			banque = new EOBanque();
			banque.takeValuesFromDictionary(bankAttributes);
			banque.setDCreation(new NSTimestamp());
			banque.setDModification(new NSTimestamp());
			ec.insertObject(banque);
		}
		return banque;
	}
		/** 
	* Cree un enregistrement <code>EORib</code> Partir du dictionnaire d'attributs passes en parametre<BR>
	* cree aussi l'instance <code>EOBanque</code> correspondante si necessaire et l'enregistrement
	* fournisseur associe tout en les liant a l'individu passe en parametre
	* @param ribAttributes  : dictionnaire de valeurs pour les differents attributs
	* @param individu : agent proprietaire du rib
	* @param responsible : agent qui valide la creation du fournisseur associe
	* @param ec : editing context valide<BR>
	* @return EORib cree
	*/	
	public static EORib creerRib(NSDictionary ribAttributes,EOBanque banque,EOIndividu individu,EOIndividu responsible,EOEditingContext ec){
		// The caller's dictionary is copied. cBanque and cGuichet stay in it, so they are also
		// applied to the rib. domiciliation is removed only when the bank is built here.
		NSMutableDictionary ribAtt = new NSMutableDictionary(ribAttributes);
		// la banque est fournie si valide
		if (banque == null) {
			// initialisation du dictionnaire representant la banque
			NSMutableDictionary bankAttributes = new NSMutableDictionary(3);	
			bankAttributes.setObjectForKey(ribAtt.objectForKey("cBanque"),"cBanque");
			bankAttributes.setObjectForKey(ribAtt.objectForKey("cGuichet"),"cGuichet");
			bankAttributes.setObjectForKey(ribAtt.objectForKey("domiciliation"),"domiciliation");
			banque = creerBanque(bankAttributes,ec);		
			ribAtt.removeObjectForKey("domiciliation");
		}
		EORib rib = new EORib();
		rib.initRib(ec,individu);
		rib.takeValuesFromDictionary(ribAtt);

		ec.insertObject(rib);
		// initialisation fournis de l'individu si il n'en a pas 
		EOFournis fournis = individu.fournis();
		if (fournis == null) {
			fournis = new EOFournis();
			try {
				// If initFournis throws, the error goes up to the caller and the supplier is not
				// inserted.
				fournis.initFournis(individu.adresseCourante(),individu,EOFournis.fouCode(ec,individu.nomUsuel()));
			}
			catch(Exception e) {e.printStackTrace(); throw new IllegalStateException(e.getMessage());}
			ec.insertObject(fournis);
			// The validation record comes from the supplier itself, initialised with the
			// responsible agent, then inserted.
			EOValideFournis validation = fournis.valideFournis();
			validation.init(fournis,responsible);
			ec.insertObject(validation);
		}
		rib.addObjectToBothSidesOfRelationshipWithKey(fournis,"fournisseur");
		rib.addObjectToBothSidesOfRelationshipWithKey(banque,"banque");
		return rib;
	}
	/**
	 * Cree un <code>EOContrat</code> a partir des attributs dictionnaire contratAttributes
	 * Initialise une periode de paie pour le mois de paiement precise<BR>
	 * @param contratAttributes composes de ('cContrat','dDebContrat','dFinContrat') 
	 * et eventuellement un code statut valide. Utilise pour rechercher les correspondances dans les autres bases.
	 * @param agent La personne ou l'agent auquel il faut lier le contrat
	 * @param moisPaiement : mois de la periode initialisee
	 * @param ec editing context valid
	 * @return nouvelle instance de EOContrat instancie et sauve dans l'<code>EOEditingContext</code> passe en parametre.
	 */
	public static EOContrat creerContrat(NSDictionary contratAttributes,EOIndividu agent, PayeSecteur secteur,PayeMois moisPaiement, EOEditingContext ec) {
		EOContrat contrat = new EOContrat();
		contrat.initContrat(agent);
		// Attributes are applied before creerPeriode, which reads statut, nbHeuresContrat and
		// nbJoursContrat from the contract.
		contrat.takeValuesFromDictionary(contratAttributes);
		PayePeriode periode =  creerPeriode(contrat, moisPaiement, ec);
		// Each new contract starts with exactly one period, for moisPaiement. A null secteur
		// leaves the relationship unset.
		contrat.addObjectToBothSidesOfRelationshipWithKey(periode, "periodes");
		// Affecter le secteur
		if (secteur != null) {
			contrat.addObjectToBothSidesOfRelationshipWithKey(secteur, "secteur");
		}
		ec.insertObject(periode);
		ec.insertObject(contrat);
		return contrat;
	}		
	/**
	 * Cree un <code>EOContratLbuds</code> a partir des attributs dictionnaire lbudAttributes
	 * @param lbudAttributes clefs ('orgUnit','orgComp','orgLbud','orgUc')  <BR>
	 * @param contrat <code>EOContrat</code> auquel il faut lier le budget
	 * @param ec editing context valid
	 * @return nouvelle instance de EOContratLbuds instancie et sauve dans l'<code>EOEditingContext</code> passe en parametre.
	 */
	public static EOContratLbuds creerContratLbud(NSDictionary lbudAttributes,EOContrat contrat,Number anneeExercice,EOEditingContext ec) {
		// The four org keys identify the organ and are not attributes, so they are removed before
		// takeValuesFromDictionary.
		NSMutableDictionary atts = new NSMutableDictionary(lbudAttributes);
		atts.removeObjectForKey("orgUnit");
		atts.removeObjectForKey("orgComp");
		atts.removeObjectForKey("orgLbud");
		atts.removeObjectForKey("orgUc");
		// Dates are defaulted only when dCreation is absent, then both get the same timestamp.
		// anneeExercice always overrides any value in the dictionary.
		if (lbudAttributes.objectForKey("dCreation") == null) {
			NSTimestamp currentDate = new NSTimestamp();
			atts.setObjectForKey(currentDate,"dCreation");
			atts.setObjectForKey(currentDate,"dModification");
		}
		atts.setObjectForKey(anneeExercice,"anneeExercice");
		EOContratLbuds lbud = new EOContratLbuds();
		lbud.takeValuesFromDictionary(atts);

		String orgUnit = (String)lbudAttributes.objectForKey("orgUnit");
		String orgComp = (String)lbudAttributes.objectForKey("orgComp");
		String orgLbud = (String)lbudAttributes.objectForKey("orgLbud");
		String orgUc = (String)lbudAttributes.objectForKey("orgUc");
		// If any org key is missing, null is returned and the budget line built above is not
		// inserted. An organ that cannot be found still leaves the line inserted, without organ.
		if (orgUnit != null && orgComp != null && orgLbud != null && orgUc != null) {
			EOOrgan organ = EOOrgan.rechercherOrgan(orgUnit,orgComp,orgLbud,orgUc,ec);
			if (organ != null) {
				lbud.addObjectToBothSidesOfRelationshipWithKey(organ,"organ");
			}
			lbud.addObjectToBothSidesOfRelationshipWithKey(contrat,"contrat");
			ec.insertObject(lbud);
			return lbud;
		}
		else {
			return null;
		}
	}
	/**
	 * Cree un <code>PayeEmployeur</code> lie a l'individu
	 * les employeurs valides deja rattaches a l'individu sont invalides
	 * la cle pempNom du dictionnaire passe en parametre est utilisee
	 * pour savoir si l'employeur doit etre cree ou non.
	 * @param pempAttributes attributs de l'employeur, dont la clef 'pempNom'  <BR>
	 * @param individu individu agent auquel il faut lier l'employeur
	 * @param ec <code>EOEditingContext</code> valide utilise pour la creation
	 * @return nouvelle instance de PayeEmployeur creee ou null si pas de valeur pour la cle pempNom
	 */
	public static PayeEmployeur creerEmployeur(NSDictionary pempAttributes,EOIndividu individu,EOEditingContext ec) {
		String nom = (String)pempAttributes.objectForKey("pempNom");
		// A null or empty pempNom returns null and leaves existing employers untouched.
		if (nom != null && ! nom.equals("")) {
			NSArray ancienEmployeurs = PayeEmployeur.rechercherEmployeurs(individu,ec);
			Enumeration employeurs = ancienEmployeurs.objectEnumerator();
			// invalider les anciens employeurs
			while (employeurs.hasMoreElements()) {
				PayeEmployeur emp = (PayeEmployeur)employeurs.nextElement();
				// temValide must be non-null on every employer found. All valid ones become N, so
				// the new employer is the only one marked O.
				if (emp.temValide().equals("O")) {
					emp.setTemValide("N");
				}
			}
			PayeEmployeur employeur = new PayeEmployeur();
			ec.insertObject(employeur);
			employeur.takeValuesFromDictionary(pempAttributes);
			employeur.setTemValide("O");
			employeur.addObjectToBothSidesOfRelationshipWithKey(individu,"agent");
			return employeur;
		}
		else {
			return null;
		}		
	}
	/**
	 * Cree un <code>PayePerso</code> associe au contrat a partir du dictionnaire.
	 * 
	 * @param persoAttributs Dictionnaire de valeurs pour les differents attributs.
	 * @param contrat le contrat du salari&eacute;
	 * @param ec un <code>EOEditingContext</code> valide.
	 * @return nouvelle instance de PayePerso instancie et sauve dans l'<code>EOEditingContext</code> passe en parametre.
	 */	
	public static PayePerso creerRubriquePersonnelle(NSDictionary persoAttributs,EOContrat contrat, EOEditingContext ec) throws Exception {
		NSMutableDictionary atts = new NSMutableDictionary(persoAttributs);
		// rubrique and temPermanent are removed so that the key count below covers only the amount
		// or the parameter codes.
		atts.removeObjectForKey("rubrique");
		atts.removeObjectForKey("temPermanent");
		PayePerso perso = new PayePerso();
		PayeRubrique rubrique = (PayeRubrique)persoAttributs.objectForKey("rubrique");
		if (rubrique == null) {
			return null;
		} else {
			perso.initAvecContratEtRubrique(contrat, rubrique);
		}
		String temPermanent = (String)persoAttributs.objectForKey("temPermanent");
		if (temPermanent != null) {
			perso.setTemPermanent(temPermanent);
		}
		// un seul parametre : montant, sinon parametres personnels
		int nbParam = atts.allKeys().count();
		// Exactly one remaining key means an amount, whatever the key name. Its value must be a
		// numeric String, e.g. "1250.50" gives 1250.50; anything else throws
		// NumberFormatException. With no remaining key, neither amount nor parameters are set.
		if (nbParam == 1) {
			String montant = (String)atts.allValues().objectAtIndex(0);
			BigDecimal montantPers = new BigDecimal(montant);
			perso.setPersMontant(montantPers);
		}
		// Each key must be a PayeCode code and each value a String. On an unknown code the
		// exception is thrown after earlier parameters were already inserted, while perso itself
		// is not yet inserted.
		if (nbParam > 1) {
			Enumeration keys = atts.allKeys().objectEnumerator();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				String value = (String)atts.objectForKey(key);
				PayeParamPerso parametre = creerParametrePerso(perso,value,key,ec);
				if (parametre == null) {
					throw new Exception("Impossible de creer un parametre personnel pour la rubrique "+rubrique.prubLibelle()+"valeur de la cle fournie "+key+"valeur du parametre "+value);
				}
				else {
					ec.insertObject(parametre);
				}
			}
		}
		ec.insertObject(perso);
		return perso;
	}
	/**
	 * initialise une periode de paie pour le mois de paiement precise
	 */
	private static PayePeriode creerPeriode(EOContrat contrat, PayeMois moisTraitement, EOEditingContext ec) {
		PayePeriode newPeriode = new PayePeriode();
		newPeriode.initPeriode(ec,contrat,moisTraitement,false);
		newPeriode.addObjectToBothSidesOfRelationshipWithKey(moisTraitement,"moisTraitement");
		PayeChampsSaisie currentChampsSaisie = PayeChampsSaisie.champsSaisiePourStatut(ec, contrat.statut());
		if (currentChampsSaisie != null && currentChampsSaisie.temRemunPerso().equals("O")) {
			newPeriode.setPperNbJour(new Integer(30));
		}
		if (contrat.nbHeuresContrat()!=null) {
			newPeriode.setPperNbHeure(contrat.nbHeuresContrat());
		}
		// This always decides pperNbJour: nbJoursContrat when it is positive, else 30. For
		// example, null or 0 gives 30.
		if (contrat.nbJoursContrat() != null && contrat.nbJoursContrat().floatValue() > 0) {
			newPeriode.setPperNbJour(contrat.nbJoursContrat());
		}
		else {
			newPeriode.setPperNbJour(new Integer(30));				
		}
		// Every period created here is marked as the first pay.
		newPeriode.setTemPremierePaye("O");
		return newPeriode;
	}

	/**
	 * Cree un paramPerso lie au <code>PayePerso</code> passe en parametre,
	 * le code est recherche dans la base a partir de la cle fournie.
	 * @param perso <code>PayePerso</code> auquel il faut lier le parametre
	 * @param valParametre valeur du parametre
	 * @param codParametre cle du code du parametre
	 * @param ec <code>EOEditingContext</code> valide.
	 * @return nouvelle instance de PayeParamPerso, ou null si le code n'existe pas.
	 */	
	private static PayeParamPerso creerParametrePerso(PayePerso perso,String valParametre,String codParametre,EOEditingContext ec) {
		PayeCode code = PayeCode.rechercherCode(ec,codParametre);
		if (code != null) {
			PayeParamPerso param = new PayeParamPerso();
			// The parameter takes its label from the code found, not from the caller.
			param.initAvecLibelleValeurCode(code.pcodLibelle(),valParametre,code,ec);
			param.addObjectToBothSidesOfRelationshipWithKey(perso,"personnalisation");
			return param;
		}
		else {
			return null;
		}
	}
	/**
	 * Cree un <code>PayePersoLbud</code> a partir des attributs dictionnaire lbudAttributes
	 * @param lbudAttributes clefs ('orgUnit','orgComp','orgLbud','orgUc')  <BR>
	 * @param perso <code>PayePerso</code> auquel il faut lier le budget
	 * @param ec <code>EOEditingContext</code> valide utilise pour la creation
	 * @return nouvelle instance de PayePersoLbud instanci&eacute;e et sauv&eacute; dans l'<code>EOEditingContext</code> passe en parametre.
	 */
	public static PayePersoLbud creerPersonnalisationLbud(NSDictionary lbudAttributes,PayePerso perso,Number anneeExercice,EOEditingContext ec) {
		NSMutableDictionary atts = new NSMutableDictionary(lbudAttributes);
		atts.removeObjectForKey("orgUnit");
		atts.removeObjectForKey("orgComp");
		atts.removeObjectForKey("orgLbud");
		atts.removeObjectForKey("orgUc");
		// Unlike creerContratLbud, no creation or modification date is defaulted here.
		atts.setObjectForKey(anneeExercice,"anneeExercice");
		PayePersoLbud lbud = new PayePersoLbud();
		lbud.takeValuesFromDictionary(atts);

		String orgUnit = (String)lbudAttributes.objectForKey("orgUnit");
		String orgComp = (String)lbudAttributes.objectForKey("orgComp");
		String orgLbud = (String)lbudAttributes.objectForKey("orgLbud");
		String orgUc = (String)lbudAttributes.objectForKey("orgUc");
		if (orgUnit != null && orgComp != null && orgLbud != null && orgUc != null) {
			EOOrgan organ = EOOrgan.rechercherOrgan(orgUnit,orgComp,orgLbud,orgUc,ec);
			if (organ != null) {
				lbud.addObjectToBothSidesOfRelationshipWithKey(organ,"organ");			
			}
			// As in creerContratLbud, null is returned and nothing is inserted unless all four org
			// keys are present.
			perso.addObjectToBothSidesOfRelationshipWithKey(lbud,"persoLbud");
			ec.insertObject(lbud);
			return lbud;
		}
		else {
			return null;
		}
	}
	/**
	 * Met a jour les valeurs des differents attributs de l'individu
	 * passe en parametre avec les valeurs du <code>NSDictionary</code> fournie<BR>
	 * les relations vers civilite, situation familiale, pays de naissance et nationalite sont egalement mises a jour
	 * @param individu L'individu a mettre a jour.
	 * @param atts Un  <code>NSDictionary</code> dont les clefs correspondent aux nom des attributs de <code>EOIndividu</code>.<BR>
	 * @param ec L'<code>EOEditingContext</code> qui "possede" l'objet pass&eacute; en param&egrave;tre.
	 */
	public static void mettreAJourIndividu(EOIndividu individu,NSDictionary atts,EOEditingContext ec) {
		// Enregistrer temImposableEnFrance dans individu.personnel
		String temImposableEnFrance = (String)atts.objectForKey("temImposableEnFrance");
		// Written even when the key is absent, which sets null. individu.personnel() must already
		// exist.
		individu.personnel().setTemImposableEnFrance(temImposableEnFrance);
		NSMutableDictionary attributs = new NSMutableDictionary(atts);
		attributs.removeObjectForKey("temImposableEnFrance");
        // mettre a jour les attributs de l'individu
		individu.takeValuesFromDictionary(attributs);
		// la civilite et la situation de famille sont mises a jour
		// en fonction des dictionnaires passes en parametre
		String codeCivilite = (String)atts.objectForKey("cCivilite");
		EOCivilite civilite = EOCivilite.rechercherCivilite(codeCivilite,ec);
		// A relationship is replaced only when the lookup finds a match; an unknown or absent code
		// keeps the previous value.
		if (civilite != null) {
			individu.addObjectToBothSidesOfRelationshipWithKey(civilite,"civilite");
		}
		// la situation de famille est recherchee par son libelle court
		String libelleSituationFamille = (String)atts.objectForKey("cSituationFamille");
		EOSituationFamiliale situationFamille = EOSituationFamiliale.rechercherSituationAvecLibelleCourt(ec,libelleSituationFamille);
		if (situationFamille != null) {
			individu.addObjectToBothSidesOfRelationshipWithKey(situationFamille,"situationFamiliale");
		}
		String codePays = (String)atts.objectForKey("cPaysNaissance");
		EOPays pays = EOPays.chercherPays(codePays,ec);
		if (pays != null) {
			individu.addObjectToBothSidesOfRelationshipWithKey(pays,"paysNaissance");
		}
		codePays = (String)atts.objectForKey("cPaysNationalite");
		pays = EOPays.chercherPays(codePays,ec);
		if (pays != null) {
			individu.addObjectToBothSidesOfRelationshipWithKey(pays,"nationalite");
		}		
	}	
	/** 
	* Met a jour les valeurs des differents attributs de l'enregistrement
	* passe en parametre avec les valeurs du <code>NSDictionary</code> fournie<BR>
	* @param objet : un objet correspondant à un enregistrement de la base de données et qui doit être préalablement valide.
	* @param att : un dictionnaire des valeurs de l'objet.
	*/
	public static void mettreAJourEntite(EOGenericRecord objet,NSDictionary att){
		objet.takeValuesFromDictionary(att);
	}
	/** 
	* Compare les valeurs des differents attributs de l'enregistrement
	* passe en parametre avec les valeurs du <code>NSDictionary</code> fournie<BR>
	* Les chaines sont comparees sans tenir compte de la casse.<BR>
	* Un attribut null dans l'enregistrement n'est pas considere comme different.
	* si exceptions est non nul les cles contenues dans ce tableau ne seront pas prises en compte dans la verification d'egalite
	* @param objet Un objet correspondant &agrave; l'enregistrement de la base de donn&eacute;es et qui doit &ecirc;tre pr&eacute;alablement valide.
	* @param dico Un  <code>NSDictionary</code> dont les clefs correspondent aux nom des attributs de l'enregistrement a comparer
	* @param exceptions Liste d'exceptions pour les clefs du dictionnaire <code>NSArray</code> de cha&icirc;nes ou
	* peut &ecirc;tre nul
	* @return <code>vrai</code> si les valeurs pour les clefs pr&eacute;sentes
	* dans le dictionnaire  sont egales, <code>faux</code> sinon.
	* 
	*/
	public static boolean equals(EOGenericRecord objet,NSDictionary dico, NSArray exceptions){
		String key;
		Object value,value2;
		Enumeration keys = dico.allKeys().objectEnumerator();		
		while (keys.hasMoreElements()) {
			key = (String)keys.nextElement();
			// Only keys of dico are checked, so attributes of the record missing from dico never
			// make a difference.
			if (exceptions == null || !exceptions.containsObject(key)) {
				value = dico.objectForKey(key);
				value2 = objet.valueForKey(key);
				// A null attribute in the record counts as equal. Strings compare without case, so
				// "DUPONT" matches "Dupont". Other types need equals, so values of different
				// classes differ even when numerically equal.
				if (value2 != null && ! value.equals(value2)) {
					if (value2.getClass().getName().equals("java.lang.String") && value.getClass().getName().equals("java.lang.String")) {
						if (! ((String)value).equalsIgnoreCase((String)value2)) {
							return false;
						}
					}
					else {
						return false;	
					}
				}
			}
		}
		return true;
	}

	private static EOPersonnel creerPersonnel(EOIndividu individu,EOEditingContext ec) {
		EOPersonnel newPersonnel = new EOPersonnel();	
		newPersonnel.initPersonnel();
		// creer nouveau noMAtricule personnel
		newPersonnel.setNoMatricule(EOPersonnel.getNewNoMatricule(ec));
		individu.addObjectToBothSidesOfRelationshipWithKey(newPersonnel,"personnel");
		ec.insertObject(newPersonnel);
		return newPersonnel;
	}
}
