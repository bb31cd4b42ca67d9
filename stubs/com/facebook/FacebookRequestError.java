/* Stand-in for the Facebook SDK 3.x (a sign-in service, not rebuilt): just what this project calls. */
package com.facebook;

public class FacebookRequestError {
	private final String errorMessage;

	public FacebookRequestError(final String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() { return errorMessage; }
}
