/*
 * Wraps the Facebook Android SDK session API for the game: logging in with friend and profile read
 * permissions, fetching the signed-in user, showing request dialogs and getting the publish
 * permission. One instance is built on the first getInstance call and reused afterwards. Results
 * come back through the listener and callback interfaces declared here, mostly from SDK callbacks
 * after the call has returned. request and writePermission need an open active session. Without
 * one, they try to reopen it without a login screen and run again once it opens.
 */
package com.linecorp.LGBUBBLEFB.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.linecorp.LGBUBBLEFB.activity.BubblePlay;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;

import java.util.Arrays;
import java.util.List;

import jp.quatenex.android.commons.lang.StringUtils;

public class FacebookAuthAPI {

	/**
	 * Set by getInstance on its first call and never reset here.
	 */
	private static FacebookAuthAPI mInstance = null;
	/**
	 * This flag and the next are only stored and returned by their accessors; no other code here
	 * reads them.
	 */
	private boolean pendingAuth = false;
	private boolean willExecuteSingUpApp = false;

	/**
	 * Checked with containsAll, so the session must hold every listed permission for the publish
	 * step to count as done.
	 */
	private static final List<String> WRITE_PERMISSIONS = Arrays.asList("publish_actions");
	private static final List<String> READ_PERMISSIONS = Arrays.asList("user_friends", "public_profile");

	/**
	 * Private, so instances come only from getInstance; platform compatibility is switched on
	 * once, when the instance is built.
	 */
	private FacebookAuthAPI() {
		Settings.setPlatformCompatibilityEnabled(true);
	}

	public static FacebookAuthAPI getInstance() {
		if (mInstance == null) {
			mInstance = new FacebookAuthAPI();
		}
		return mInstance;
	}

	public void purgeLineAuthManager() {
	}

	public boolean isPendingAuth() {
		return pendingAuth;
	}

	public void setPendingAuth(boolean pendingAuth) {
		this.pendingAuth = pendingAuth;
	}

	public boolean isWillExecuteSingUpApp() {
		return willExecuteSingUpApp;
	}

	public void setWillExecuteSingUpApp(boolean willExecuteSingUpApp) {
		this.willExecuteSingUpApp = willExecuteSingUpApp;
	}

	public void loginFacebook(final Activity activity, final FacebookLoginListener loginListener) {

		// Opens the active session with the login UI allowed and the read permissions. The
		// callback handles each state it is given. An opened or token-updated state runs the me
		// request, which answers through onSuccess or onFail. CLOSED_LOGIN_FAILED answers
		// onCancel, and any other state is only logged.
		Session.openActiveSession(activity, true, READ_PERMISSIONS, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				LogObjects.FACEBOOK.debug("Exception : " + exception);
				LogObjects.FACEBOOK.debug("SessionSTatusCallback session : " + session);
				LogObjects.FACEBOOK.debug("SessionSTatusCallback state : " + state);
				LogObjects.FACEBOOK.debug("Get Permissions : " + session.getPermissions());

				if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) {
					executeMeApi(session, loginListener);
				} else if (state == SessionState.CLOSED_LOGIN_FAILED) {
					if (loginListener != null) {
						loginListener.onCancel();
					}
				} else {
					LogObjects.FACEBOOK.debug("state not OPENED, CLOSED_LOGIN_FAILED");
				}
			}
		});

	}

	/**
	 * Shows a requests dialog to the recipients in requestData.getTo() and reports a
	 * FacebookRequestResult through callback.
	 */
	public void request(final Activity activity, final FacebookRequestData requestData,
			final FacebookRequestCallback callback) {

		Session session = Session.getActiveSession();

		// Without an open session it reopens silently, with no login UI, and runs this method
		// again from the status callback. If the session never reaches an opened state, callback
		// is not invoked.
		if (session == null || !session.isOpened()) {
			LogObjects.FACEBOOK.debug("session was not opend, try again....");
			Session.openActiveSession(activity, false, new Session.StatusCallback() {

				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) {
						request(activity, requestData, callback);
					}
				}
			});
			return;
		}
		LogObjects.FACEBOOK.debug("current facebook request type : " + requestData.getType());
		LogObjects.FACEBOOK.debug("current facebook request to : " + requestData.getTo());
		// A blank recipient ends early with success false. resCode keeps its default of 0 because
		// this path never sets it.
		if (StringUtils.isBlank(requestData.getTo())) {
			FacebookRequestResult result = new FacebookRequestResult();
			result.setSuccess(false);
			callback.onResponse(result);
			return;
		}

		LogObjects.FACEBOOK.debug("Activity Height : " + activity.getWindow().getAttributes().height + ", Width : "
				+ activity.getWindow().getAttributes().width);

		// Title is fixed; to and message come from requestData, and every value is passed to the
		// dialog as a string.
		Bundle params = new Bundle();
		params.putString("title", "Bubble Play");
		params.putString("to", requestData.getTo());
		params.putString("message", requestData.getMessage());
		params.putString("frictionless", "1");
		WebDialog requestDialog = new WebDialog.RequestsDialogBuilder(activity, session, params)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {

						LogObjects.FACEBOOK.debug("onComplete requestDialog : " + values);
						LogObjects.FACEBOOK.debug("onComplete requestDialog error : " + error);

						// Success depends only on error being null, while resCode is set to 200
						// either way. For example, a dialog that ends with an error reports
						// success false with resCode 200.
						boolean success = error == null;
						FacebookRequestResult result = new FacebookRequestResult();
						result.setSuccess(success);
						result.setResCode(200);

						// Recipient, bid and type are copied back only when the dialog returned a
						// values bundle; otherwise they stay null in the result.
						if (values != null) {
							LogObjects.FACEBOOK.debug("onComplete requestDialog keys in bundle : " + values.keySet());

							result.setTo(requestData.getTo());
							result.setBid(requestData.getBid());
							result.setType(requestData.getType());
						}
						callback.onResponse(result);
					}
				}).build();

		requestDialog.show();

	}

	/**
	 * Makes sure the active session holds publish_actions and reports the outcome to callback.
	 */
	public void writePermission(final BubblePlay activity, final FacebookRequestCallback callback) {

		Session session = Session.getActiveSession();

		// Same silent reopen-and-retry as in request; no result is reported unless the session
		// opens.
		if (session == null || !session.isOpened()) {
			LogObjects.FACEBOOK.debug("session was not opend, try again....");
			Session.openActiveSession(activity, false, new Session.StatusCallback() {

				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) {
						writePermission(activity, callback);
					}
				}
			});
			return;
		}

		List<String> permissions = session.getPermissions();
		LogObjects.FACEBOOK.debug("current Session permission = " + permissions);
		// A missing permission goes to the asynchronous request below. An existing one is reported
		// at once as success with resCode 200.
		if (!permissions.containsAll(WRITE_PERMISSIONS)) {
			LogObjects.FACEBOOK.debug("permission not exist publish_actions.. try to getting..");
			requestPublishPermissions(activity, session, callback);
		} else {
			LogObjects.FACEBOOK.debug("writerPermission already have! SUCCESS!");
			FacebookRequestResult result = new FacebookRequestResult();
			result.setSuccess(true);
			result.setResCode(200);
			callback.onResponse(result);
		}

	}

	/**
	 * Asks the SDK to add the write permissions to the given session; the outcome arrives later in
	 * the status callback.
	 */
	private void requestPublishPermissions(final BubblePlay activity, Session session,
			final FacebookRequestCallback callback) {

		Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity,
				WRITE_PERMISSIONS);
		newPermissionsRequest.setCallback(new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {

				// Success comes from checking the granted list again, so an opened session without
				// publish_actions reports false. resCode is not set here and stays 0. Other states
				// are logged and produce no result.
				if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) {
					List<String> permissions = session.getPermissions();
					LogObjects.FACEBOOK.debug("requestPublishPermissions permissions : " + permissions);
					boolean permissionGetSuccess = permissions.containsAll(WRITE_PERMISSIONS);
					LogObjects.FACEBOOK.debug("requestPublishPermissions result : " + permissionGetSuccess);

					FacebookRequestResult result = new FacebookRequestResult();
					result.setSuccess(permissionGetSuccess);
					callback.onResponse(result);
				} else {
					LogObjects.FACEBOOK.debug("statusCallback in permissionRquesting current state : " + state);
				}
			}
		});

		session.requestNewPublishPermissions(newPermissionsRequest);

	}

	private void executeMeApi(Session session, final FacebookLoginListener listener) {

		// Falls back to the active session when none is passed. With no session at all, it calls
		// onFail with an empty message.
		if (session == null) {
			session = Session.getActiveSession();
		}

		if (session == null) {
			listener.onFail("");
		} else {
			LogObjects.FACEBOOK.debug("trying to meRequest");

			Request meRequest = Request.newMeRequest(session, new Request.GraphUserCallback() {

				@Override
				public void onCompleted(GraphUser user, Response response) {

					// The me request runs asynchronously. A null user is reported as onFail with
					// an empty message, and a null listener gets nothing.
					if (null != listener) {
						if (user != null) {
							listener.onSuccess(user);
						} else {
							listener.onFail("");
						}
					}
				}
			});
			meRequest.executeAsync();
		}
	}

	/**
	 * onSuccess carries the fetched user, onFail receives an empty string from every call in this
	 * class, and onCancel follows the CLOSED_LOGIN_FAILED state.
	 */
	public interface FacebookLoginListener {
		public abstract void onSuccess(GraphUser user);

		public abstract void onFail(String errorMsg);

		public abstract void onCancel();
	}

	/**
	 * Non-static inner class, so each instance belongs to a FacebookAuthAPI. Each path fills only
	 * the fields it sets and leaves the rest at default values, such as resCode 0.
	 */
	public class FacebookRequestResult {

		private boolean success;
		private String bid;
		private String to;
		private String type;
		private int resCode;

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public String getBid() {
			return bid;
		}

		public void setBid(String bid) {
			this.bid = bid;
		}

		public String getTo() {
			return to;
		}

		public void setTo(String to) {
			this.to = to;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public int getResCode() {
			return resCode;
		}

		public void setResCode(int resCode) {
			this.resCode = resCode;
		}

	}

	/**
	 * Non-static inner class, so outside code needs a FacebookAuthAPI instance to build one. The
	 * type value is only logged and copied into the result; nothing here compares it with the
	 * constants below.
	 */
	public class FacebookRequestData {

		private String type;
		private String to;
		private String bid;
		private String message;

		public static final String SEND_CARROT = "sendCarrot";
		public static final String REQUEST_CARROT = "requestCarrot";
		public static final String INVITE = "invite";

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTo() {
			return to;
		}

		public void setTo(String to) {
			this.to = to;
		}

		public String getBid() {
			return bid;
		}

		public void setBid(String bid) {
			this.bid = bid;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

	}

	/**
	 * Receives the result of request or writePermission, usually from inside an SDK callback.
	 */
	public interface FacebookRequestCallback {
		public abstract void onResponse(FacebookRequestResult result);
	}
}
