package univ.papaye.importer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Lecture ligne a ligne d'un fichier texte en UTF-8. Le fichier n'est ouvert qu'a la premiere
 * lecture : un fichier illisible fait echouer lireLigne, pas le constructeur.
 */
public class LectureFichierDelimite {
	private File fichier;
	private BufferedReader lecteur;

	public LectureFichierDelimite(File unFichier) {
		fichier = unFichier;
	}

	/**
	 * Retourne la ligne suivante, ou null a la fin du fichier (le fichier est alors ferme).
	 */
	public String lireLigne() throws IOException {
		if (lecteur == null)
			lecteur = new BufferedReader(new InputStreamReader(new FileInputStream(fichier), "UTF-8"));
		String ligne = lecteur.readLine();
		if (ligne == null)
			lecteur.close();
		return ligne;
	}
}
