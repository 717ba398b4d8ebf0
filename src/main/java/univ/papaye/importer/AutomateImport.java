/*
 * Drives a payroll data import in three stages on one shared instance. initialisationImport loads
 * the property constants, the data model description, the per-entity constant labels and the
 * reference tables, then checks the target month. importerDonnees loads the configured parsing
 * class by reflection and parses a file from the data directory. It keeps the parser and its
 * result in fields, and enregistrerDonneesImporter has that parser create and save the valid
 * records for a month. Progress, results and errors of the last two stages go to the
 * ServerThreadManager each of them receives.
 */
package univ.papaye.importer;

import com.webobjects.appserver.WOApplication;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSharedEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;

import univ.papaye.framework.EOIndividu;
import univ.papaye.framework.PayeEtape;
import univ.papaye.framework.PayeMois;
import univ.papaye.framework.PayeOper;
import univ.papaye.framework.PayeSecteur;
import univ.papaye.framework.ServerThreadManager;

public class AutomateImport 
{
	/**
	 * Created lazily by sharedInstance(). All import state lives in this one object, so the stages
	 * must run on it in order.
	 */
	private static AutomateImport sharedInstance;
		
	/**
	 * Maps an entity name to the NSArray of label strings read from the parametrage file by
	 * chargerConstantes. It is rebuilt on each initialisation.
	 */
	private NSMutableDictionary dictionnaireConstantes;
	/**
	 * Maps an entity name to a dictionary whose key "attribut" holds the label attribute and whose
	 * key "donnees" holds the fetched records. Filled by chargerTablesParametrage.
	 */
	private NSMutableDictionary dictTablesParametrage;
	/**
	 * Collects startup messages, one per line. A null or empty value after initialisationImport
	 * means no problem was found.
	 */
	private String erreurDeDemarrage;
	private EOGlobalID utilisateur;
		
	/**
	 * Kept from importerDonnees for enregistrerDonneesImporter, together with resultatImport. Both
	 * are cleared once the records are saved.
	 */
	private ParseurDonnees parseur;
	private ResultatImport resultatImport;
	
	/**
	 * Receives the messages, results and exceptions of the stage in progress.
	 */
	private ServerThreadManager threadCourant;
		
	public static AutomateImport sharedInstance() 
	{
		if (sharedInstance == null) 
			sharedInstance = new AutomateImport();
		return sharedInstance;
	}

	public EOGlobalID utilisateur() {
		return utilisateur;
	}
	
	public void setUtilisateur( EOGlobalID agentResponsable ) {
		utilisateur = agentResponsable;
	}
	
	/**
	 * Precondition: nomEntite must be one of the entities loaded by chargerTablesParametrage,
	 * otherwise dict is null.
	 */
	public String attributPourEntite( String nomEntite ) {
		NSDictionary dict = (NSDictionary)dictTablesParametrage.objectForKey( nomEntite );
		return (String) dict.objectForKey( "attribut" );
	}
	
	public NSArray tablePourEntite( String nomEntite ) {
		NSDictionary dict = (NSDictionary)dictTablesParametrage.objectForKey( nomEntite );
		return (NSArray) dict.objectForKey( "donnees" );
	}
	
		
	/**
	 * Returns false as soon as one sector has an operation in progress for the month and its
	 * current step is in the validation or archive phase. Sectors with no operation in progress
	 * are skipped. The sectors come from dictTablesParametrage, so chargerTablesParametrage must
	 * have run first.
	 */
	public boolean moisValidePourPaie( int annee,int mois )	{
		// The code puts the year in front of a two-digit month: month 3 gives annee*100 + 3, so
		// mois is expected in 1..12.
		int moisCode = annee*100 + mois;		
		EOSharedEditingContext editingContext = EOSharedEditingContext.defaultSharedEditingContext();
		PayeMois moisTraitement = PayeMois.moisAvecCode( editingContext,new Integer(  moisCode ) );
		
		NSDictionary dict = (NSDictionary)dictTablesParametrage.objectForKey( "PayeSecteur" );
		NSArray secteurs = (NSArray) dict.objectForKey( "donnees" );
		Enumeration e = secteurs.objectEnumerator();		
		while( e.hasMoreElements()) {		
			PayeSecteur secteur = (PayeSecteur) e.nextElement();
			if( PayeOper.operationEnCours( editingContext,moisTraitement,secteur))	{
				PayeEtape etapeEnCours = PayeEtape.etapeCourante( editingContext,secteur);

				// on verifie que l'on est pas en phase de validation ou d'archivage pour le secteur				
				if(  etapeEnCours.estPhaseValidation() || etapeEnCours.estPhaseArchivage()) 
					return false;
			}
		}						
		return true;
	}
	
	
	public NSDictionary dictionnaireConstantes() {
		return dictionnaireConstantes;
	}
	
	/**
	 * Null when the parametrage file had no section for the entity.
	 */
	public NSArray constantesPourEntite( String entite ) {
		return (NSArray)dictionnaireConstantes().objectForKey( entite );
	}
	
	/**
	 * Returns the first sector fetched for the PayeSecteur constants. The fetch has no sort
	 * ordering, so which sector comes first is not fixed by this code.
	 */
	public PayeSecteur secteurCourant(  ) {
		NSDictionary dict = (NSDictionary)dictTablesParametrage.objectForKey( "PayeSecteur" );
		NSArray secteurs = (NSArray) dict.objectForKey( "donnees" );		
		return (PayeSecteur) secteurs.objectAtIndex( 0 );
	}
			
	/**
	 * Returns null or an empty string when initialisation succeeded, otherwise the messages to
	 * show, one per line. The steps run in a fixed order. Constants are loaded before
	 * chargerTablesParametrage, which builds its qualifiers from them. The tables are loaded
	 * before moisValidePourPaie reads the sectors.
	 */
	public String initialisationImport( EOGlobalID utilisateurID, int annee,int mois ) 
	{
		if( utilisateurID == null )
			return "Vous devez fournir l'identite de l'agent qui lance l'import";
			
		// Locked for the whole setup and unlocked in finally, even when a step throws.
		EOEditingContext editingContext = new EOEditingContext();
		setUtilisateur( utilisateurID );
		
		try {
			editingContext.lock();
			
			EOIndividu individu = (EOIndividu)editingContext.faultForGlobalID( utilisateurID, editingContext );
			// Only the first failing prerequisite is reported. The loading branch runs only when
			// all four checks pass.
			if( individu == null )
				erreurDeDemarrage = "Vous devez fournir l'identite de l'agent qui lance l'import";
			else if( ! ConstantesImport.initialiserProprietes())
				erreurDeDemarrage = "Les proprietes sont incorrectement initialisees";
			else if( ConstantesImport.constantePourCle("NOM_CLASSE_PARSING") == null )
				erreurDeDemarrage = "Vous devez fournir dans le fichier de constante le nom de la classe de parsing";
			else if( ConstantesImport.constantePourCle("NOM_CLASSE_VALIDATION") == null )
				erreurDeDemarrage = "Vous devez fournir dans le fichier de constante le nom de la classe de validation";
			else {
				// initialiser le modele de donnees
				String pathModele = new StringBuffer().append(WOApplication.application().path()).append("/Contents/Resources/Papaye.eomodeld").toString();
				ModeleDonnees.initialisation( pathModele,ConstantesImport.constantePourCle("BALISE_DEBUT_ENTITE" ),ConstantesImport.constantePourCle("BALISE_FIN_ENTITE" ),
											  ConstantesImport.constantePourCle("BALISE_FIN" ), ConstantesImport.constantePourCle("ATTRIBUT_OCCURENCE" ));
				// The directory property is concatenated directly with the file name, so it must
				// end with a separator.
				String pathFichier = new StringBuffer().append(System.getProperty("DIRECTORY_CONFIGURATION_IMPORT")).append(ConstantesImport.constantePourCle("NOM_FICHIER_DESCRIPTION" )).toString();
				// The model load result replaces erreurDeDemarrage, so each full start begins from
				// this message and later steps append to it.
				erreurDeDemarrage = ModeleDonnees.chargerModele( pathFichier);
					
				// charger les constantes du modele.
				pathFichier = new StringBuffer().append(System.getProperty("DIRECTORY_CONFIGURATION_IMPORT")).append(ConstantesImport.constantePourCle("NOM_FICHIER_PARAMETRAGE")).toString();
				String message = chargerConstantes( pathFichier );
				// chargerTablesParametrage and the month check that follow also append their own
				// messages to erreurDeDemarrage through the field.
				erreurDeDemarrage = ajouterTexte( erreurDeDemarrage,message );
				
				// charger les donnees et verifier leur integrite par rapport a la base
				chargerTablesParametrage();
				
				// verifier que le mois est valide pour le controle
				if( ! moisValidePourPaie( annee, mois))
					erreurDeDemarrage = ajouterTexte( erreurDeDemarrage, "Un des secteurs est en fin de paie, choisissez le mois suivant");					
				
				// The closing advice line is added only when some message was collected.
				if(( erreurDeDemarrage != null ) && ( erreurDeDemarrage.length() > 0 ))
					erreurDeDemarrage = new StringBuffer().append(erreurDeDemarrage).append(System.getProperty("line.separator")).append("Contactez votre administrateur").toString();
			}
		}  catch (Exception e) {
			e.printStackTrace();
			// An exception discards the messages gathered so far and returns only this text
			// followed by the exception message.
			erreurDeDemarrage = new StringBuffer().append("Une erreur s'est produite lors de l'initialisation").append(System.getProperty("line.separator")).append(e.getMessage()).toString();
		} finally {			
			editingContext.unlock();
		}		
		return erreurDeDemarrage;
	}
	
	/**
	 * The parsing class named by NOM_CLASSE_PARSING must be a ParseurDonnees with a public
	 * no-argument constructor and a public parser(String) returning ResultatImport. Failures are
	 * reported to the thread as its exception, then the thread receives "Termine".
	 */
	public void importerDonnees( String nomFichierImport,ServerThreadManager serverThread)
	{
		try 
		{
			threadCourant = serverThread;
			// Cleared first, so a failed parse leaves enregistrerDonneesImporter with nothing to
			// save.
			resultatImport = null;

			// creer une instance de la classe d'import
			Class			classe;
			Method			methode;
			Class[]			typeParametres;

			// The class is resolved through this class's loader. getMethod fails before any
			// instance is built if parser(String) is missing.
			classe = getClass().getClassLoader().loadClass(ConstantesImport.constantePourCle("NOM_CLASSE_PARSING"));
			typeParametres = new Class[]{String.class};
			methode = classe.getMethod("parser",typeParametres);							
							
			// creer une instance de la classe qui va parser
			parseur = (ParseurDonnees)classe.newInstance();
			
			// le resultat doit etre un objet ResultatImport que l'on recupere dans le thread
			String path = System.getProperty("DIRECTORY_DATA_IMPORT");
			// Checked before parsing, so a name that leads outside DIRECTORY_DATA_IMPORT raises an
			// exception, which the catch below forwards to the thread.
			verifierFichierDansRepertoire( path, nomFichierImport );
			// The path is the data directory concatenated with the name, so the directory property
			// must end with a separator.
			resultatImport = (ResultatImport)methode.invoke( parseur,new Object[] {path.concat( nomFichierImport)}); 
			
			// verifier si tout s'est bien passe, si oui passer a travailler
			int nbErreurs = resultatImport.nbEnregistrementInvalides();
			int nbEnregistrements = resultatImport.nbEnregistrementValides();
			// For 8 valid and 2 invalid records, the total read is 10.
			int total = nbErreurs + nbEnregistrements;

			System.out.println( new StringBuffer().append("Nb Enregistrements lus : ").append(total).append(System.getProperty("line.separator")).append("Nb enregistrements valides ").append( nbEnregistrements).append(System.getProperty("line.separator")).append("Nb enregistrements invalides ").append( nbErreurs).toString());
	
			// With no invalid record, only the counts go to the thread as a String result.
			// Otherwise the parser diagnostic is written to the error file and the counts go to
			// the thread as an exception. In both cases parseur and resultatImport stay set, so
			// enregistrerDonneesImporter can still save the valid records.
			if( nbErreurs == 0 ) 
			{
				threadCourant.setValeurResultat( new StringBuffer().append("Nb Enregistrements lus : ").append(total).append(System.getProperty("line.separator")).append("Nb enregistrements valides ").append( nbEnregistrements).toString());
				threadCourant.setClasseResultat( "java.lang.String" );
			} else {
				genererFichier( WOApplication.application().path(), ConstantesImport.constantePourCle("NOM_FICHIER_ERREUR") , parseur.diagnostic());
				threadCourant.setException( 
					new StringBuffer().append("Nb Enregistrements lus : ").append(total).append(System.getProperty("line.separator"))
									  .append("Nb enregistrements valides ").append( nbEnregistrements).append(System.getProperty("line.separator"))
									  .append("Nb enregistrements invalides ").append( nbErreurs).append(System.getProperty("line.separator"))
									  .append("Fichier Erreur g\u00e9n\u00e9r\u00e9").toString());
			}

		} catch( Exception e ) {
			signalerExceptionThread( e );
		}
		// Reached after success and after a caught exception alike, so the thread always gets the
		// end message.
		informerThread("Termine");
	}

	/**
	 * Saves the valid records kept by the last importerDonnees under the month code annee*100 +
	 * mois. If that parse failed or the records were already saved, the method only sends the end
	 * message.
	 */
	public void enregistrerDonneesImporter( Integer annee,Integer mois, ServerThreadManager serverThread) {
		threadCourant = serverThread;
		EOEditingContext editingContext = new EOEditingContext();
		int moisCode = annee.intValue()*100 + mois.intValue();		
		// The month is looked up in a new editing context, and the same context is handed to the
		// parser to create the records.
		PayeMois moisTraitement = PayeMois.moisAvecCode( editingContext,new Integer(  moisCode ) );
		
		if(( parseur != null ) && ( resultatImport != null )) {
			parseur.creerEtEnregistrerDonnees( resultatImport.enregistrementsValides(),moisTraitement,editingContext );
	
			// The information file is written only when the parser produced a diagnostic.
			if( parseur.diagnostic() != null )
				genererFichier( WOApplication.application().path(), ConstantesImport.constantePourCle("NOM_FICHIER_INFORMATION") , parseur.diagnostic());

			parseur.ecrireFichierEnregistrementsErronnes (new StringBuffer().append(WOApplication.application().path()).append(System.getProperty("file.separator")).append(ConstantesImport.constantePourCle("NOM_FICHIER_RESULTAT")).toString());			
			
			// Reports the number of valid records read next to parseur.numEnregistrements() as
			// counted by the parser after saving.
			threadCourant.setValeurResultat( new StringBuffer().append("NbEnregistrements a traiter : ").append( resultatImport.nbEnregistrementValides() ).append(System.getProperty("line.separator")).append("Nb Enregistrements traites : ").append( parseur.numEnregistrements()).toString());
			threadCourant.setClasseResultat( "java.lang.String");
			// Clearing both makes a repeated call do nothing until the next importerDonnees.
			resultatImport = null;
			parseur = null;
		}
		informerThread("Termine");
	}
	
	/**
	 * The message is printed whether or not a thread is set.
	 */
	public void informerThread( String message ) {
		if( threadCourant != null ) 
			threadCourant.setMessage( message );
		System.out.println( message );
	}

	/**
	 * An exception with a null message is forwarded to the thread by its class name.
	 */
	public void signalerExceptionThread( Exception e ) {
		e.printStackTrace();
		if( threadCourant != null )
			threadCourant.setException( e.getMessage() != null ? e.getMessage() : e.toString());
	}
	
	// verifier que le fichier designe reste dans le repertoire des donnees
	private void verifierFichierDansRepertoire( String repertoire, String nomFichier ) throws IOException {
		// Canonical paths resolve . and .. steps. The trailing separator makes a sibling whose
		// name only begins with the base name fail the prefix test: base /data/ does not match
		// /data2/x.
		String base = new File( repertoire ).getCanonicalPath();
		if( ! base.endsWith( File.separator ) )
			base = base.concat( File.separator );
		// Resolved the same way the file is opened later, by concatenating the directory and the
		// name.
		String fichier = new File( repertoire.concat( nomFichier ) ).getCanonicalPath();
		if( ! fichier.startsWith( base ) )
			throw new IllegalArgumentException( "Le fichier d'import doit se trouver dans le repertoire des donnees" );
	}

	/**
	 * Joins the two texts with the line separator and skips empty parts. (A, B) gives A, newline,
	 * B; (null, B) gives B; (A, null) and (A, empty) give A unchanged.
	 */
	private String ajouterTexte( String texte, String nouveauTexte ) {
		if(( nouveauTexte != null ) && ( nouveauTexte.length() > 0 ) ) {
			if(( texte != null ) && ( texte.length() > 0 )) 
				texte = new StringBuffer().append(texte).append(System.getProperty("line.separator")).append(nouveauTexte).toString();
			else
				texte = nouveauTexte;
		}
		return texte;
	}
	

	// charger les constantes
	private String chargerConstantes( String pathFichier ) {
		// Lines starting with BALISE_DEBUT_ENTITE open a section named after the tag, and
		// following lines are collected as its constants. A BALISE_FIN_ENTITE line stores them
		// under that name and closes the section; lines outside a section are ignored. A repeated
		// name replaces the earlier list, and a section with no end line is never stored.
		dictionnaireConstantes = new NSMutableDictionary();	
		// Returns an empty string on success, or a message if reading fails. Entries stored before
		// a failure stay in dictionnaireConstantes.
		LectureFichierDelimite	lfd = new LectureFichierDelimite(new File(pathFichier));
		String ligneCourante;
		boolean ajouterConstantes = false;
		NSMutableArray constantes = null;
		String entiteCourante = null;
		String baliseDebut = ConstantesImport.constantePourCle("BALISE_DEBUT_ENTITE");
		// charger les constantes du fichier de parametrage
		try {
			while(( ligneCourante = lfd.lireLigne()) != null ) {
				// The end tag is tested before the start tag, so an end line that also begins with
				// the start tag text closes the section instead of opening one.
				if( ligneCourante.startsWith(ConstantesImport.constantePourCle("BALISE_FIN_ENTITE")) ) 
				{
					if( entiteCourante != null )
						dictionnaireConstantes.setObjectForKey(constantes,entiteCourante );
					ajouterConstantes = false;
				}
				else if( ligneCourante.startsWith(baliseDebut)) 
				{
					entiteCourante = extraireEntite(ligneCourante,baliseDebut.length());
					ajouterConstantes = true;
					constantes = new NSMutableArray();
				}
				else if( ajouterConstantes ) constantes.addObject( ligneCourante );					
			}	
			return "";
		} catch( Exception e ) {
			e.printStackTrace();
			return "Erreur lors du chargement de la table des constantes";
		}
	}
	
	/**
	 * Drops the first debutTexte characters (the start tag) and a trailing BALISE_FIN if present,
	 * then trims. With start tag B and BALISE_FIN E, the line "B PayeRubrique E" yields
	 * "PayeRubrique".
	 */
	private String extraireEntite( String texte, int debutTexte) {
		String baliseFin = ConstantesImport.constantePourCle("BALISE_FIN");
		String resultat;
		if( texte.endsWith( baliseFin ) )
			resultat = texte.substring( debutTexte,texte.length() - baliseFin.length() );
		else 
			resultat = texte.substring( debutTexte );
		resultat = resultat.trim();
		return resultat;
	}
		
	// charger les tables de parametrage dont on aura besoin lors du controle
	private void chargerTablesParametrage() {
		// Each table is fetched with a qualifier that ORs its constant labels, so the parametrage
		// file must hold a section for every entity read through constantesPourEntite here. Grade,
		// ModePaiement and Organ are fetched whole.
		dictTablesParametrage = new NSMutableDictionary();		

		// speudo-constante 	
		NSMutableArray valeurs = constantesPourEntite("PayeStatut").mutableClone();
		// The placeholder count is taken before the flag value is appended, so values and format
		// line up. Two labels give two OR placeholders, then the temValide placeholder, with
		// values label1, label2, O.
		String libelleQualifier = construireORQualifier("pstaLibelle", valeurs.count() );
		valeurs.addObject("O");
		libelleQualifier = new StringBuffer().append(libelleQualifier).append(" AND temValide = %@").toString();
		chargerTable("PayeStatut","pstaLibelle",libelleQualifier,valeurs);

		// speudo-constante 	
		valeurs = constantesPourEntite("TypeContratTravail").mutableClone();
		libelleQualifier = construireORQualifier("llTypeContratTrav", valeurs.count() );		
		valeurs.addObject("N");
		libelleQualifier = new StringBuffer().append(libelleQualifier).append(" AND temEnseignant = %@").toString();
		chargerTable("TypeContratTravail","llTypeContratTrav", libelleQualifier,valeurs);

		valeurs = null;
		libelleQualifier = null;
		// Null qualifier format and values fetch every Grade row.
		chargerTable("Grade","cGrade", libelleQualifier,valeurs);

		// speudo-constante 	
		valeurs = constantesPourEntite("PayeFonction").mutableClone();
		libelleQualifier = construireORQualifier("foncLibelle", valeurs.count() );		
		chargerTable("PayeFonction","foncLibelle",libelleQualifier,valeurs);
				
		// constantes 
		valeurs = constantesPourEntite("Rne").mutableClone();
		libelleQualifier = construireORQualifier("llRne", valeurs.count() );		
		chargerTable("Rne","llRne",libelleQualifier,valeurs);

		valeurs = constantesPourEntite("Structure").mutableClone();
		libelleQualifier = construireORQualifier("llStructure", valeurs.count() );		
		valeurs.addObject("O");
		libelleQualifier = new StringBuffer().append(libelleQualifier).append(" AND temValide = %@").toString();		
		chargerTable("Structure","llStructure",libelleQualifier,valeurs);

		valeurs = constantesPourEntite("PayeSecteur").mutableClone();
		// Here the AND clause is built before the value is added, which gives the same format and
		// argument order as the other tables.
		libelleQualifier = new StringBuffer().append(construireORQualifier("psecLibelle", valeurs.count())).append(" AND temValide = %@").toString();		
		valeurs.addObject("O");
		chargerTable("PayeSecteur","psecLibelle",libelleQualifier,valeurs);

		// pas des constantes 
		valeurs = constantesPourEntite("Typecred").mutableClone();
		libelleQualifier = construireORQualifier("tcdCode", valeurs.count() );		
		chargerTable("Typecred","tcdCode",libelleQualifier,valeurs);

		valeurs = constantesPourEntite("Destin").mutableClone();
		libelleQualifier = construireORQualifier("dstCode", valeurs.count() );		
		chargerTable("Destin","dstCode",libelleQualifier,valeurs);

		// Fetched without a qualifier, so all rows are kept.
		chargerTable("ModePaiement","code",null,null);
			
		valeurs = constantesPourEntite("PayeRubrique").mutableClone();
		libelleQualifier = construireORQualifier("prubLibelle", valeurs.count() );		
		valeurs.addObject("O");
		libelleQualifier = new StringBuffer().append(libelleQualifier).append(" AND temValide = %@").toString();		
		chargerTable("PayeRubrique","prubLibelle",libelleQualifier,valeurs);

		chargerTable("Organ","orgLib",null,null);
	}
	
	private void chargerTable( String nomEntite,String attribut,
							   String libelleQualifier, NSArray valeurs) {

		// charger la table									
		EOFetchSpecification fs;
		EOQualifier qualifier = null;
		// Without a format, the fetch specification has a null qualifier and returns every row.
		if( libelleQualifier != null ) 
			qualifier = EOQualifier.qualifierWithQualifierFormat( libelleQualifier,valeurs );
		fs = new EOFetchSpecification(nomEntite,qualifier,null);
		// Fetched into the default shared editing context, the one moisValidePourPaie also reads
		// from.
		NSArray resultats = EOSharedEditingContext.defaultSharedEditingContext().objectsWithFetchSpecification(fs);
		
		// An empty result is reported but still stored, so later lookups find an empty donnees
		// array.
		if( resultats.count() == 0 ) 
			erreurDeDemarrage = ajouterTexte(erreurDeDemarrage, new StringBuffer().append("Erreur lors du chargement de la table ").append(nomEntite).toString());
		else {		
			// verifier que l'on a bien toutes les donnees attendues
			if( constantesPourEntite(nomEntite) != null ) {
				// Checked only for entities that have constants. verifierTable receives its own
				// clone of the labels.
				String message = verifierTable( resultats,nomEntite,attribut, constantesPourEntite(nomEntite).mutableClone());
				if( message != null )
					erreurDeDemarrage = ajouterTexte( erreurDeDemarrage,new StringBuffer().append("Erreur lors du chargement de la table ").append(nomEntite).append(System.getProperty("line.separator")).append(message).toString());
			}
		}

		// ajouter les resultats au dictionnaire	
		NSMutableDictionary dict = new NSMutableDictionary(2);
	 	dict.setObjectForKey(attribut,"attribut");
		dict.setObjectForKey(resultats,"donnees");
		dictTablesParametrage.setObjectForKey(dict,nomEntite);
	}
	
	/**
	 * Builds one like placeholder per value, adding the first and last terms outside the loop.
	 * Count 1 gives "cle like %@". Count 3 gives "(cle like %@ OR cle like %@ OR cle like %@)".
	 */
	private String construireORQualifier( String cle, int count ) {
		
		if( count == 1 ) return new StringBuffer().append(cle).append(" like %@").toString();
				
		String resultat = new StringBuffer().append("(").append(cle).append(" like %@ OR ").toString();						
		for(int i=1;i<count-1;i++)
			resultat = new StringBuffer().append(resultat).append(cle).append(" like %@ OR ").toString();						
		resultat = new StringBuffer().append(resultat).append(cle).append(" like %@)").toString();
		return resultat;
	}
		

	/**
	 * Returns null when every label has a record whose attribute equals it, otherwise the messages
	 * for the missing labels. A count mismatch is reported at once without comparing. Both
	 * failures write the initialisation report.
	 */
	private String verifierTable( NSArray fetches,String nomEntite,
								  String attribut, NSArray libelles) {	
		
		// verifier que l'on a le meme nombre d'elements dans les donnees et les libelles
		if( fetches.count() != libelles.count() ) { 
			genererRapportInitialisation(nomEntite,attribut,fetches,libelles );
			return  "Certaines donnees n'ont pas ete trouvees dans la base";
			}
		
		String message = "";
		boolean trouve;

		Enumeration e = libelles.objectEnumerator();		
		while( e.hasMoreElements()) {		
			String constante = (String)e.nextElement();			
			trouve = false;
			Enumeration e1 = fetches.objectEnumerator();
			while( e1.hasMoreElements()) {		
				EOGenericRecord rec = (EOGenericRecord)e1.nextElement();
				String libelle = (String)rec.valueForKey(attribut);
				// Exact equality is required here, even though the fetch matched with like.
				if( libelle.equals( constante)) {
					trouve = true;
					break; 
				}
			}
			if( ! trouve ) {
				message = new StringBuffer().append(message).append("Donnee non trouvee dans la base pour le libelle ").append(constante).toString();
			}
		}		
		if( ! message.equals("")) {
			genererRapportInitialisation( nomEntite,attribut,fetches,libelles );
			return message;
		}
		return null;
	}

	/**
	 * Overwrites any existing file. Errors, including a null texte, are only printed; the file is
	 * closed in every case.
	 */
	private void genererFichier( String path,String nom, String texte ) {
		BufferedWriter writer = null;
		try 
		{
			String filePath = path.concat(System.getProperty("file.separator"));
			filePath = filePath.concat(nom);
			writer = new BufferedWriter( new FileWriter( filePath));
			writer.write(texte,0,texte.length());
			writer.flush();
		} catch( Exception e) {
			e.printStackTrace();
		} finally {
			try { if( writer != null ) writer.close(); } catch( IOException e ) {}
		}
	}			
	/**
	 * Lists the searched labels, then the attribute value of each fetched record, one per line.
	 */
	private void genererRapportInitialisation(String nomEntite,String attribut, 
											  NSArray fetches,NSArray libelles )
	{
		String message = new StringBuffer().append("Donnees decalees pour l'entite ").append(nomEntite).append(System.getProperty("line.separator")).toString();
		message = new StringBuffer().append(message).append("libelles recherches :").append(System.getProperty("line.separator")).append(libelles).append(System.getProperty("line.separator")).toString();
		message = new StringBuffer().append(message).append("donnees trouvees :").append(System.getProperty("line.separator")).toString();
		Enumeration e = fetches.objectEnumerator();
		while( e.hasMoreElements()) {		
				EOGenericRecord rec = (EOGenericRecord)e.nextElement();
				message = new StringBuffer().append(message).append(rec.valueForKey(attribut)).append(System.getProperty("line.separator")).toString();
		}
		// The file name never changes, so when several entities fail only the last report remains.
		genererFichier(WOApplication.application().path(),"Rapport_Initialisation.txt",message);
	}
	
}
