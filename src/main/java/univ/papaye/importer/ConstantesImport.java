/*
 * Holds the import constants in one static Properties table, loaded from a file named by the
 * PayeParametres value ConstantesPourImport in the DIRECTORY_CONFIGURATION_IMPORT directory.
 */
package univ.papaye.importer;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSPropertyListSerialization;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import univ.papaye.framework.PayeParametres;

// constantes de l'application

public class ConstantesImport {

	private static Properties	properties;

	
	public static String	constantePourCle( String cle )	
	{
		// Loads on first use. If loading fails, the table stays empty and every key returns null.
		if( properties == null )	initialiserProprietes();		
        return properties.getProperty( cle );
    }

	public static NSArray tableauPourCle( String cle ) {
		String texteTableau = constantePourCle( cle );
		return NSPropertyListSerialization.arrayForString( texteTableau);
	}
	
	public static boolean initialiserProprietes() 
	{
		// Each call starts from a new empty table, so a failed reload leaves no values.
		properties = new Properties();

		// charger les proprietes a partir du fichier de configuration de l'import
		String nomFichierProprietes = PayeParametres.getValue( new EOEditingContext(),"ConstantesPourImport");
        String directory = System.getProperty("DIRECTORY_CONFIGURATION_IMPORT");
        
		if( directory != null && nomFichierProprietes != null ) {
			try 
			{
				// The directory is concatenated directly with the file name, so it must end with a
				// separator.
				FileInputStream fichier = new FileInputStream(new File(new StringBuffer().append(directory).append(nomFichierProprietes).toString()));			
				try {
					properties.load(fichier);
				} finally {
					fichier.close();
				}
				return true;
			} catch( Exception  e ) {
				e.printStackTrace();
				return false;
			}	
		}
		else return false;
	}
}
