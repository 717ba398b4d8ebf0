package univ.papaye.framework;

import com.webobjects.eocontrol.EOGenericRecord;

/**
 * Grade d'un fonctionnaire (ligne de reference lue par son code cGrade).
 */
public class EOGrade extends EOGenericRecord {
}
