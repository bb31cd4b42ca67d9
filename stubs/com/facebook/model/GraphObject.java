/* Stand-in for the Facebook SDK 3.x (a sign-in service, not rebuilt): just what this project calls. */
package com.facebook.model;

import org.json.JSONObject;

/** An answer of the graph: its properties are the JSON object's. */
public class GraphObject {
	private final JSONObject json;

	public GraphObject(final JSONObject json) {
		this.json = json;
	}

	public Object getProperty(final String name) {
		return json.opt(name);
	}
}
