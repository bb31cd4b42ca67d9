/* Stand-in for the Facebook SDK 3.x (a sign-in service, not rebuilt): just what this project calls. */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(final GraphObject graphObject, final FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public GraphObject getGraphObject() { return graphObject; }
	public FacebookRequestError getError() { return error; }
}
