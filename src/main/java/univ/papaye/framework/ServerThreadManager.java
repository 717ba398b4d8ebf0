package univ.papaye.framework;

import java.lang.reflect.Method;

/**
 * Thread dans lequel une etape s'execute : il appelle une methode publique de la cible et garde ce
 * que l'etape rapporte (message, resultat et sa classe, exception).
 */
public class ServerThreadManager extends Thread {
	private Object cible;
	private String nomMethode;
	private Object[] parametres;
	private volatile String message;
	private volatile String valeurResultat;
	private volatile String classeResultat;
	private volatile String exception;

	public ServerThreadManager(Object cible, String nomMethode, Object[] parametres) {
		this.cible = cible;
		this.nomMethode = nomMethode;
		this.parametres = parametres;
	}

	/**
	 * La methode prend les parametres fournis, ou un de plus quand le dernier est un
	 * ServerThreadManager : il recoit ce thread.
	 */
	public void run() {
		try {
			Method[] methodes = cible.getClass().getMethods();
			int n = parametres.length;
			for (int i = 0; i < methodes.length; i++) {
				Class[] types = methodes[i].getParameterTypes();
				boolean avecThread = types.length == n + 1 && types[n] == ServerThreadManager.class;
				if (! methodes[i].getName().equals(nomMethode) || (types.length != n && ! avecThread))
					continue;
				Object[] arguments = new Object[types.length];
				System.arraycopy(parametres, 0, arguments, 0, n);
				if (avecThread)
					arguments[n] = this;
				Object resultat = methodes[i].invoke(cible, arguments);
				if (resultat != null) {
					setValeurResultat(String.valueOf(resultat));
					setClasseResultat(resultat.getClass().getName());
				}
				return;
			}
			throw new NoSuchMethodException(nomMethode);
		} catch (Exception e) {
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			setException(cause.getMessage() != null ? cause.getMessage() : cause.toString());
		}
	}

	public String message() {
		return message;
	}

	public void setMessage(String valeur) {
		message = valeur;
	}

	public String valeurResultat() {
		return valeurResultat;
	}

	public void setValeurResultat(String valeur) {
		valeurResultat = valeur;
	}

	public String classeResultat() {
		return classeResultat;
	}

	public void setClasseResultat(String valeur) {
		classeResultat = valeur;
	}

	public String exception() {
		return exception;
	}

	public void setException(String valeur) {
		exception = valeur;
	}
}
