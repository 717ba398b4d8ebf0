// Stand-in for WebObjects: what to fetch (the sort orderings are not applied), written for this project.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;

public class EOFetchSpecification {
	private String entite;
	private EOQualifier qualifier;

	public EOFetchSpecification(String entityName, EOQualifier qualifier, NSArray sortOrderings) {
		entite = entityName;
		this.qualifier = qualifier;
	}

	public String entityName() {
		return entite;
	}

	public EOQualifier qualifier() {
		return qualifier;
	}
}
