// Stand-in for WebObjects: date and time, written for this project.
package com.webobjects.foundation;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Unlike the WebObjects class, which extends java.sql.Timestamp, this one extends only
 * java.util.Date.
 */
public class NSTimestamp extends java.util.Date {
	private static final int[] CHAMPS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

	public NSTimestamp() {
		super();
	}

	public NSTimestamp(long millisecondes) {
		super(millisecondes);
	}

	public NSTimestamp timestampByAddingGregorianUnits(int annees, int mois, int jours, int heures, int minutes, int secondes) {
		int[] quantites = {annees, mois, jours, heures, minutes, secondes};
		GregorianCalendar calendrier = new GregorianCalendar();
		calendrier.setTime(this);
		for (int i = 0; i < CHAMPS.length; i++)
			calendrier.add(CHAMPS[i], quantites[i]);
		return new NSTimestamp(calendrier.getTimeInMillis());
	}
}
