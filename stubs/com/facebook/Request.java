/* Stand-in for the Facebook SDK 3.x (a sign-in service, not rebuilt): just what this project calls. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A graph request, answered for the signed-in user: "me" gives the user's id and first_name;
 * "/fql" gives no rows but the user's own for a query on the user's uid; a POST gives a new id.
 * Without an open session every request answers an error.
 */
public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	private static final Pattern UID = Pattern.compile("\\buid\\s*=\\s*(\\d+)");
	private static long lastId;

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(final Session session, final String graphPath, final Bundle parameters, final HttpMethod httpMethod, final Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	private static String newId() {
		return String.valueOf(++lastId);
	}

	public Response executeAndWait() {
		final Response response = answer();
		callback.onCompleted(response);
		return response;
	}

	public static void executeBatchAsync(final Request... requests) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (final Request request : requests) {
					request.executeAndWait();
				}
			}
		});
	}

	private Response answer() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError());
		}
		try {
			final JSONObject answer = new JSONObject();
			if (httpMethod == HttpMethod.POST) {
				answer.put("id", newId());
			} else if (graphPath.equals("me")) {
				answer.put("id", session.userId).put("first_name", session.userName);
			} else if (graphPath.equals("/fql")) {
				final JSONArray data = new JSONArray();
				final Matcher uid = UID.matcher(parameters.getString("q"));
				if (uid.find() && uid.group(1).equals(session.userId)) {
					data.put(new JSONObject().put("first_name", session.userName));
				}
				answer.put("data", data);
			} else {
				return new Response(null, new FacebookRequestError());
			}
			return new Response(new GraphObject(answer), null);
		} catch (final JSONException e) {
			throw new FacebookException(e.getMessage());
		}
	}
}
