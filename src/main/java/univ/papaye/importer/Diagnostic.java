package univ.papaye.importer;

/**
 * One problem found while importing one record of the file. Through DonneesImport, complementInfo
 * holds the attribute name for code 1 and the validation message for code 2.
 */
public class Diagnostic {
	/** 
	* Definit le numero d'enregistrement dans le fichier concerne par le diagnostic
	*/		
	private int numEnregistrement;
	/** 
	* Definit le code d'erreur
	* 1  erreur de conversion d'un attribut
	* 2  entite refusee par la validation
	*/		
	private int erreur;
	/** 
	* Definit le complement d'info
	*/		
	private String complementInfo;
	/** 
	* Definit l'entite correspondante 
	*/		
	private String entite;
	
	/**
	 * Constructeur
	 */
	
	public Diagnostic(int numEnreg, String entiteConcernee,int numErreur,String autreInfo) {
			numEnregistrement = numEnreg;
			erreur=numErreur;
			entite = entiteConcernee;
			complementInfo = autreInfo;			
	}
	/*  valeur du numero d'enregistrement  */
	public int numEnregistrement() {
		return numEnregistrement;
	}
	/* Valeur du code d'erreur */	
	public int erreur() {
		return erreur;
	}	
	/* Valeur du complement d'info  */
	public String complementInfo(){
		return complementInfo;
	}
		/* Valeur de l'entite  */
	public String entite(){
		return entite;
	}
	/* resume sous forme de chaine : le complement d'info */
	public String toString() {
		// Only the detail text is returned, without record number, entity or code.
		return complementInfo();
	}
}
