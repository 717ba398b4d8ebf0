// Stand-in for WebObjects: validation failure, written for this project.
package com.webobjects.foundation;

public interface NSValidation {

	public static class ValidationException extends RuntimeException {

		public ValidationException(String message) {
			super(message);
		}
	}
}
