/* Stand-in for the Facebook SDK 3.x (a sign-in service, not rebuilt): just what this project calls. */
package com.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Signing in asks for a name in a dialog: OK opens the session for that name, with an id of digits
 * made from it; Cancel fails the login.
 */
public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	final String userName;
	final String userId;
	private SessionState state;

	private Session(final String userName, final SessionState state) {
		this.userName = userName;
		this.userId = String.valueOf(userName.hashCode() & 0x7fffffff);
		this.state = state;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void openActiveSession(final Activity activity, final boolean allowLoginUI, final StatusCallback callback) {
		final EditText name = new EditText(activity);
		name.setId(android.R.id.edit);
		new AlertDialog.Builder(activity).setTitle("Facebook").setView(name)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						activeSession = new Session(name.getText().toString(), SessionState.OPENED);
						callback.call(activeSession, SessionState.OPENED, null);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						callback.call(new Session("", SessionState.CLOSED_LOGIN_FAILED), SessionState.CLOSED_LOGIN_FAILED,
								new FacebookOperationCanceledException("Log in canceled"));
					}
				}).show();
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
	}
}
