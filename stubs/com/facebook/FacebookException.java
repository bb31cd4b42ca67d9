/* Stand-in for the Facebook SDK 3.x (a sign-in service, not rebuilt): just what this project calls. */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(final String message) {
		super(message);
	}
}
