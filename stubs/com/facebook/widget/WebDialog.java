/* Stand-in for the Facebook SDK 3.x (a sign-in service, not rebuilt): just what this project calls. */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

/**
 * A dialog of the web: shown, it completes with a new id (a "request" or a "post_id") while the
 * session is open, else with an error.
 */
public class WebDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder {
		private final Session session;
		private final String resultKey;
		private OnCompleteListener listener;

		Builder(final Session session, final String resultKey) {
			this.session = session;
			this.resultKey = resultKey;
		}

		public Builder setOnCompleteListener(final OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(session, resultKey, listener);
		}
	}

	public static class RequestsDialogBuilder extends Builder {
		public RequestsDialogBuilder(final Context context, final Session session, final Bundle parameters) {
			super(session, "request");
		}
	}

	public static class FeedDialogBuilder extends Builder {
		public FeedDialogBuilder(final Context context, final Session session, final Bundle parameters) {
			super(session, "post_id");
		}
	}

	private static long lastId;
	private final Session session;
	private final String resultKey;
	private final OnCompleteListener listener;

	private WebDialog(final Session session, final String resultKey, final OnCompleteListener listener) {
		this.session = session;
		this.resultKey = resultKey;
		this.listener = listener;
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (session != null && session.isOpened()) {
					final Bundle values = new Bundle();
					values.putString(resultKey, String.valueOf(++lastId));
					listener.onComplete(values, null);
				} else {
					listener.onComplete(null, new FacebookException("No open session"));
				}
			}
		});
	}
}
