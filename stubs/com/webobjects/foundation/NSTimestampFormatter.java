// Stand-in for WebObjects: strict date reader for %d/%m/%Y-style patterns, written for this project.
package com.webobjects.foundation;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NSTimestampFormatter extends Format {
	private static final String CODES = "dmYyHMS";
	private static final String[] MOTIFS = {"dd", "MM", "yyyy", "yy", "HH", "mm", "ss"};
	private SimpleDateFormat format;

	public NSTimestampFormatter(String motif) {
		StringBuffer motifJava = new StringBuffer();
		boolean cite = false;
		for (int i = 0; i < motif.length(); i++) {
			// Only these seven codes are translated; any other % code that WebObjects reads, such
			// as %b or %e, is kept here as literal text.
			int code = motif.charAt(i) == '%' && i + 1 < motif.length() ? CODES.indexOf(motif.charAt(i + 1)) : -1;
			// le texte litteral est mis entre apostrophes
			if (cite == code >= 0) {
				motifJava.append('\'');
				cite = ! cite;
			}
			if (code >= 0) {
				motifJava.append(MOTIFS[code]);
				i++;
			} else
				motifJava.append(motif.charAt(i) == '\'' ? "''" : String.valueOf(motif.charAt(i)));
		}
		format = new SimpleDateFormat(motifJava.append(cite ? "'" : "").toString());
		format.setLenient(false);
	}

	public StringBuffer format(Object date, StringBuffer texte, FieldPosition position) {
		return format.format(date, texte, position);
	}

	public Object parseObject(String texte, ParsePosition position) {
		Date date = format.parse(texte, position);
		return date == null ? null : new NSTimestamp(date.getTime());
	}

	// le texte entier doit etre une date valide
	public Object parseObject(String texte) throws ParseException {
		ParsePosition position = new ParsePosition(0);
		Object date = parseObject(texte, position);
		if (date == null || position.getIndex() != texte.length())
			throw new ParseException("Date invalide : " + texte, position.getIndex());
		return date;
	}
}
