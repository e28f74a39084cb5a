/*
 * Receives requests that the Cocos2d-x game layer posts as Android Messages, dispatches on
 * msg.what to one private handler per request type, and most handlers answer by passing the
 * request key and a JSON string to AppToCocos2dx.response. Login flows share process-wide state: a
 * parsed successful login writes UserData.mid and UserData.bid, passes bid to NeloLog and the
 * native side, creates and starts GrowthyModule and sets LitmusModule game info. Whether a
 * Facebook token is stored through PreferenceUtil decides whether auto-login goes through Facebook
 * first. Network work runs through HttpLoaderAsync, HttpManager or RubyAPI listeners, so most
 * replies come later from callbacks rather than from the dispatch call itself. Several handlers
 * reply only when requestData.isRequireResponse() is true, while profile and image loads reply
 * without checking it.
 */
package com.linecorp.LGBUBBLEFB.cocos2dx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.AdX.tag.AdXConnect;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.linecorp.LGBUBBLEFB.BubblePlayApplication;
import com.linecorp.LGBUBBLEFB.HSP.HeartBeat;
import com.linecorp.LGBUBBLEFB.HostUrl;
import com.linecorp.LGBUBBLEFB.LineBubbleConstants;
import com.linecorp.LGBUBBLEFB.R;
import com.linecorp.LGBUBBLEFB.UserData;
import com.linecorp.LGBUBBLEFB.activity.BubblePlay;
import com.linecorp.LGBUBBLEFB.activity.BubblePlayPopupNoticeShowingActivity;
import com.linecorp.LGBUBBLEFB.activity.TermsOfUseActivity;
import com.linecorp.LGBUBBLEFB.activity.module.GrowthyModule;
import com.linecorp.LGBUBBLEFB.activity.module.LitmusModule;
import com.linecorp.LGBUBBLEFB.billing.RubyAPI;
import com.linecorp.LGBUBBLEFB.billing.RubyBillingManager;
import com.linecorp.LGBUBBLEFB.billing.model.RubyItemData;
import com.linecorp.LGBUBBLEFB.cache.ProfileCachePreferences;
import com.linecorp.LGBUBBLEFB.cache.ProfileCachePreferences.CacheLoadAsyncListener;
import com.linecorp.LGBUBBLEFB.cache.ProfileCachePreferences.CachedData;
import com.linecorp.LGBUBBLEFB.cocos2dx.model.AppVersionModel;
import com.linecorp.LGBUBBLEFB.cocos2dx.model.Cocos2dxRequestData;
import com.linecorp.LGBUBBLEFB.cocos2dx.model.CookieLoginRequestModel;
import com.linecorp.LGBUBBLEFB.cocos2dx.model.HttpRequestModel;
import com.linecorp.LGBUBBLEFB.cocos2dx.model.LoginData;
import com.linecorp.LGBUBBLEFB.cocos2dx.model.LoginHeartBeatData;
import com.linecorp.LGBUBBLEFB.cocos2dx.model.LoginHeartBeatData.HeartBeatResult;
import com.linecorp.LGBUBBLEFB.conf.BubbleConfig;
import com.linecorp.LGBUBBLEFB.facebook.FacebookAuthAPI;
import com.linecorp.LGBUBBLEFB.facebook.FacebookAuthAPI.FacebookRequestData;
import com.linecorp.LGBUBBLEFB.facebook.FacebookAuthAPI.FacebookRequestResult;
import com.linecorp.LGBUBBLEFB.http.HttpConstants;
import com.linecorp.LGBUBBLEFB.http.HttpConstants.HTTP_RES_TYPE;
import com.linecorp.LGBUBBLEFB.http.HttpLoaderAsync;
import com.linecorp.LGBUBBLEFB.http.HttpManager;
import com.linecorp.LGBUBBLEFB.http.HttpRequestFactory;
import com.linecorp.LGBUBBLEFB.http.LineBubbleCookie;
import com.linecorp.LGBUBBLEFB.http.exception.NetworkDisableException;
import com.linecorp.LGBUBBLEFB.http.listener.HttpListener;
import com.linecorp.LGBUBBLEFB.http.model.HttpResultModel;
import com.linecorp.LGBUBBLEFB.push.LocalPushManager;
import com.linecorp.LGBUBBLEFB.push.OfflinePushManager;
import com.linecorp.LGBUBBLEFB.push.PushController;
import com.linecorp.LGBUBBLEFB.utils.AppVersionProvider;
import com.linecorp.LGBUBBLEFB.utils.FileUtils;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;
import com.linecorp.LGBUBBLEFB.utils.NationUtil;
import com.linecorp.LGBUBBLEFB.utils.PreferenceUtil;
import com.linecorp.LGBUBBLEFB.webview.WebViewActivity;
import com.linecorp.LGBUBBLEFB.webview.WebViewConstants;
import com.linecorp.LGBUBBLEFB.webview.model.WebViewModel;
import com.nhncorp.nelo2.android.NeloLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.common.android.billing.BillingResult;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

/**
 * An Android Handler created with the no-argument constructor, so it is bound to the Looper of the
 * thread that constructs it and every request method below runs on that thread. Posted messages
 * must carry a Cocos2dxRequestData in msg.obj.
 */
public class Cocos2dxMessageHandler extends Handler {

	/**
	 * Held weakly so a queued message does not keep the activity alive; once it is collected,
	 * get() returns null and handleMessage drops the message without any reply to the game.
	 */
	WeakReference<BubblePlay> mActivity = null;
	
	public Cocos2dxMessageHandler(BubblePlay activity) {
		mActivity = new WeakReference<BubblePlay>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		BubblePlay theActivity = mActivity.get();
		
		if(theActivity != null){
			
			// A non-null obj of any other type fails this cast with a ClassCastException; a null
			// obj falls through the check below and is ignored.
			Cocos2dxRequestData requestData = (Cocos2dxRequestData) msg.obj;
			
			if(requestData != null){
				
				// Each case hands the same activity and request to one method; a what code with no
				// case gets no handling and no reply.
				switch(msg.what){
				
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_SAVE_DEBUG_LOG:
						saveDebugLog(theActivity, requestData);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_MARK_PUSH_ALLOW:
						markPushAllow(theActivity, requestData);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_IS_PUSH_ALLOWED:
						isPushAllowed(theActivity, requestData);
						break;
					
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_LINK_EXTERNAL:
						linkExternal(theActivity, requestData);
						break;
					
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_PROFILE_LOAD:
						profileLoad(theActivity, requestData);
						break;
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_BIG_PROFILE_LOAD:
						bigProfileLoad(theActivity, requestData);
						break;
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_IMAGE_LOAD:
						imageLoad(theActivity, requestData);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_CACHE_CLEAR:
						cacheClear(theActivity, requestData);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_NOTICE_CHECK:
						noticeCheck(theActivity, requestData);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_ITEM_LIST:
						itemList(theActivity, requestData);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_ITEM_PURCHASE:
						// Plain and event purchases share itemPurchase; only the boolean differs,
						// and it is passed to RubyBillingManager.setRubyType before the purchase
						// starts.
						itemPurchase(theActivity, requestData, false);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_ITEM_PURCHASE_EVENT:
						itemPurchase(theActivity, requestData, true);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_AUTO_LOGIN:
						
						// Logs only whether a token is stored, never the token value.
						LogObjects.MAIN_LOG.info("Facebook Token exists = " + StringUtils.isNotBlank(PreferenceUtil.getAccessTokenForFaceBook()));
						
						if(StringUtils.isBlank(PreferenceUtil.getAccessTokenForFaceBook())){//Facebook Access Token 이 없는경우 Cookie 로그인을 호출 한다.
							autoLogin(theActivity, requestData);
						}else{//Facebook Access Token 이 있는경우 Facebook 로그인 먼저 호출하고 Facebook 검증이 완료되면  Cookie 로그인을 호출 한다.
							autoLoginFacebook(theActivity, requestData);
						}
						
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_APPVERSION:
						appVersion(theActivity, requestData);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_HTTP_CALL:
						httpCall(theActivity, requestData);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_SHOW_WEBVIEW:
						showWebview(theActivity, requestData);					
						break;
						
					// Login, guest login and Facebook login all open the same terms screen; the key
					// passed through decides which login path runs after acceptance.
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_LOGIN:
						tearmsOfUse(theActivity, requestData);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_GUEST_LOGIN:
						tearmsOfUse(theActivity, requestData);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_FACEBOOK_LOGIN:
						tearmsOfUse(theActivity, requestData);
						break;
						
					// Both results read the key's ending: a key ending in "guestLogin" takes the
					// guest path, anything else the Facebook path.
					case Cocos2dxToApp.HANDLE_TEARMS_OF_USE_CALLBACK_SUCCESS:
						tearmsOfUseSuccess(theActivity, requestData);
						break;
						
					case Cocos2dxToApp.HANDLE_TEARMS_OF_USE_CALLBACK_CANCEL:
						tearmsOfUseCancel(theActivity, requestData);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_GET_COUNTRY_CODE:
						getCountryCode(theActivity, requestData);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_IS_ENABLE_ADB:
						isEnableAdb(theActivity, requestData);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_IS_INSTALLED_LINE:
						isInstalledLine(theActivity, requestData);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_GET_TRACKING_ID:
						getTrackingId(theActivity, requestData);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_RESERVE_LOCAL_PUSH:
						reserveLocalPush(theActivity, requestData);
						break;
					
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_CANCEL_LOCAL_PUSH:
						cancelLocalPush(theActivity, requestData);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_PUT_FRIEND_CACHE_DATA:
						putFriendCacheData(theActivity, requestData);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_GET_FRIEND_CACHE_DATA:
						getFriendCacheData(theActivity, requestData);
						break;
						
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_IS_AUTH_PENDING:
						isAuthPending(theActivity, requestData);
						break;
							
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_FACEBOOK_REQUEST:
						facebookRequest(theActivity, requestData);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_FACEBOOK_LOGOUT:
						facebookLogout(theActivity, requestData);
						break;
						
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_FACEBOOK_WRITE_PERMISSION:
						facebookWritePermission(theActivity, requestData);
						break;
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_REPORT_APP_OPEN:
						reportAppOpen(theActivity, requestData);
						break;
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_LAN_API_CALL:
						lanApiCall(theActivity, requestData);
						break;
					case Cocos2dxToApp.HANDLE_COCOS2DX_CALLBACK_SEND_EVENT_TO_ADX:
						sendEventToAdX(theActivity, requestData);
						break;
				}
			}
		}
	}//end method
	
	/**
	 * The key and value are handed to the terms screen as extras, and it is started for result
	 * with the terms-of-use request code. The zero transition animations make the screen appear
	 * without a slide.
	 */
	private void tearmsOfUse(BubblePlay activity, Cocos2dxRequestData requestData){
		
		
		Intent i = new Intent(activity, TermsOfUseActivity.class);
		i.putExtra(LineBubbleConstants.INTENT_COCOS2DX_KEY, requestData.getKey());
		i.putExtra(LineBubbleConstants.INTENT_COCOS2DX_VALUE, requestData.getValue());
		activity.startActivityForResult(i, LineBubbleConstants.RESULT_CODE_TEARMS_OF_USE);
		activity.overridePendingTransition(0, 0);
		
	}//end method
	
	/**
	 * The stored Facebook token is purged before either branch, so a login chosen on the terms
	 * screen never reuses an older token. Only a key ending in "guestLogin" picks guestLogin;
	 * login and Facebook-login keys both reach facebookLogin, because facebookLogin is the only
	 * other branch.
	 */
	private void tearmsOfUseSuccess(BubblePlay activity, Cocos2dxRequestData requestData){
		PreferenceUtil.purgeAccessTokenForFacebook();
		
		if(requestData.getKey().endsWith("guestLogin")){
			guestLogin(activity, requestData);
		}else{
			facebookLogin(activity, requestData);
		}
		
		
	}//end method
	
	/**
	 * Replies without checking isRequireResponse, with an empty lb_ac and a code that tells the
	 * game which login was abandoned: guest keys get ERROR_SKIP_LOGIN_FAIL, every other key
	 * ERROR_FACEBOOK_LOGIN_FAIL.
	 */
	private void tearmsOfUseCancel(BubblePlay activity, Cocos2dxRequestData requestData){
		
		LoginData data = new LoginData();
		data.setLb_ac("");
		
		if(requestData.getKey().endsWith("guestLogin")){
			data.setResCode(HttpConstants.ERROR_SKIP_LOGIN_FAIL);
		}else{
			data.setResCode(HttpConstants.ERROR_FACEBOOK_LOGIN_FAIL);
		}
		
		AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
		
	}//end method
	
	
	
	/**
	 * Sends a GET to the guest auth URL with a single Cookie header. On success it parses the body
	 * as LoginHeartBeatData to fill UserData and the analytics modules, then replies with the
	 * server's lb_ac and result code plus the user type and player id.
	 */
	private void guestLogin(final BubblePlay activity, final Cocos2dxRequestData requestData){
		
		try{
			// Builds the check cookie from an empty lb_ac argument, whereas autoLogin passes the
			// lb_ac the game sent.
			String createSessionCookieStr = LineBubbleCookie.getCheckCookieStr("");
			Header header = new BasicHeader("Cookie", createSessionCookieStr);
			// Logs only whether a cookie string was produced, not its content.
			LogObjects.PUSH_LOG.debug("LineBubbleCookie.getCheckCookieStr(\"\") created : "+StringUtils.isNotEmpty(createSessionCookieStr));
			HttpRequestBase requestBase = HttpRequestFactory.createHttpGetSingleHeader(HostUrl.getBubbleGuestAuthUrl(), header);
			
			HttpLoaderAsync httpLoader = new HttpLoaderAsync(requestBase, new HttpListener() {
				
				@Override
				public void onHttpLoadSuccess(HttpResultModel httpData) {
					// When no response is required the success callback does nothing at all, so
					// UserData, NeloLog, GrowthyModule and push registration are left untouched.
					if(requestData.isRequireResponse()){
						
						String userType = "";
						String playerID = "";
						// Any exception while parsing or starting modules is logged and leaves
						// userType and playerID as empty strings; UserData may already hold the
						// values set before the failure, and the reply below is still sent.
						try{
							LoginHeartBeatData biData = new Gson().fromJson(httpData.getResponseToString(), LoginHeartBeatData.class);
							UserData.mid = biData.getResult().getMid();
							UserData.bid = biData.getResult().getBid();
							NeloLog.setUserID(UserData.bid);
							AppToCocos2dx.nativeNeloSetUserId(UserData.bid);
							
							userType = biData.getResult().getUserType();
							playerID = biData.getResult().getBid();
							LogObjects.TEST.debug("guestLogin() UserType : "+userType);
							
							// A "FACEBOOK" user type keys GrowthyModule by mid with false; any
							// other type keys it by bid with true.
							if(userType.equals("FACEBOOK")){
								GrowthyModule.createInstance(activity.getApplicationContext(), biData.getResult().getMid(), false);
							}else{
								GrowthyModule.createInstance(activity.getApplicationContext(), biData.getResult().getBid(), true);
							}
							
							// Must follow createInstance, since getInstance returns the instance
							// created on the line above.
							GrowthyModule.getInstance().startService();
							
					        LitmusModule.setGameInfo(UserData.bid, LineBubbleConstants.APP_ID, AppVersionProvider.getInstance().getAppVersion());
					        
						}catch(Exception e){
							LogObjects.HTTP_LOG.error(e);
						}
						
						
						// Push registration and the AdX "SignUp" event run even when parsing
						// failed, in which case the event carries an empty user type.
						OfflinePushManager.register(BubblePlayApplication.getContext());
						AdXConnect.getAdXConnectEventInstance(activity.getApplicationContext(), "SignUp", userType, "");
						LoginData data = new LoginData();
						data.setLb_ac(httpData.getLb_ac());
						data.setResCode(httpData.getResCode());
						data.setUserType(userType);
						data.setPlayerID(playerID);
						AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
					}
				}
				
				@Override
				public void onHttpLoadFailure(Exception e) {
					LogObjects.HTTP_LOG.error("Cookie login bubble AuthException" + e.getMessage());
					if(requestData.isRequireResponse()){
						LoginData data = new LoginData();
						data.setLb_ac("");
						data.setUserType("");
						// A NetworkDisableException maps to ERROR_TIMEOUT and any other failure to
						// ERROR_LOGIN_FAIL, so the game can tell connectivity problems apart from
						// rejected logins.
						if(e instanceof NetworkDisableException){
							data.setResCode(HttpConstants.ERROR_TIMEOUT);
						}else{
							data.setResCode(HttpConstants.ERROR_LOGIN_FAIL);
						}
						AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
					}
					
				}
			}, false);
			httpLoader.execute();
		}catch(Exception e){

			// Covers exceptions raised while building or starting the request itself, before any
			// callback can run; these reply ERROR_EXCEPTION.
			LogObjects.COCOS2DX_TO_APP_LOG.error(e.getMessage(), e);
			if(requestData.isRequireResponse()){
				LoginData data = new LoginData();
				data.setLb_ac("");
				data.setUserType("");
				data.setResCode(HttpConstants.ERROR_EXCEPTION);
				AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
			}
			
		}
	}//End method
	
	
	/**
	 * Used by auto-login when a Facebook token is stored: it first runs the Facebook login and
	 * continues to autoLogin only if an active session with a non-blank access token exists
	 * afterwards. Failure, cancel and a missing session all reply the same ERROR_LOGIN_FAIL,
	 * unlike facebookLogin, which reports cancel separately.
	 */
	private void autoLoginFacebook(final BubblePlay activity, final Cocos2dxRequestData requestData){
		
		FacebookAuthAPI.getInstance().loginFacebook(activity, new FacebookAuthAPI.FacebookLoginListener() {
			
			@Override
			public void onSuccess(GraphUser result) {
				LogObjects.FACEBOOK.debug("autologin result : "+result);
				
				Session facebookSession = Session.getActiveSession();
				if(facebookSession == null || StringUtils.isBlank(facebookSession.getAccessToken())){
					
					if(requestData.isRequireResponse()){
						LoginData data = new LoginData();
						data.setLb_ac("");
						data.setUserType("");
						data.setResCode(HttpConstants.ERROR_LOGIN_FAIL);
						AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
					}
				}else{
					autoLogin(activity, requestData);
				}
				
			}
			
			@Override
			public void onFail(String reason) {
				
				if(requestData.isRequireResponse()){
					LoginData data = new LoginData();
					data.setLb_ac("");
					data.setUserType("");
					data.setResCode(HttpConstants.ERROR_LOGIN_FAIL);
					AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
				}
				
			}
			
			@Override
			public void onCancel() {
				
				if(requestData.isRequireResponse()){
					LoginData data = new LoginData();
					data.setLb_ac("");
					data.setUserType("");
					data.setResCode(HttpConstants.ERROR_LOGIN_FAIL);
					AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
				}
			}
		});
	}//end method
	
	//자동 로그인
	private void autoLogin(final BubblePlay activity, final Cocos2dxRequestData requestData){
		try {
			// The game's value is parsed as CookieLoginRequestModel only to obtain the lb_ac it
			// holds; a parse failure goes to the outer catch and replies ERROR_EXCEPTION.
			CookieLoginRequestModel model = new Gson().fromJson(requestData.getValue() , CookieLoginRequestModel.class);
	
			String createSessionCookieStr = "";
			// With a stored token, the cookie is built from the active session's token, its expiry
			// in epoch milliseconds and the game's lb_ac; without one, the stored token is purged
			// and a check cookie is built from lb_ac alone. The first branch reads
			// Session.getActiveSession() without a null check, so a null session throws into the
			// outer catch.
			if(StringUtils.isNotBlank(PreferenceUtil.getAccessTokenForFaceBook())){
				Session facebookSession = Session.getActiveSession();
				LogObjects.FACEBOOK.debug("facebook a2aLogin AccessToken exists : "+StringUtils.isNotBlank(facebookSession.getAccessToken()));
				// Overwrites the stored token with the active session's current token before the
				// cookie is built, so the cookie and the stored value agree.
				PreferenceUtil.setAccessTokenForFaceBook(facebookSession.getAccessToken());
				createSessionCookieStr = LineBubbleCookie.getCreateCookieStrWithSetLBAC(facebookSession.getAccessToken(), facebookSession.getExpirationDate().getTime(), model.getLb_ac());
				LogObjects.FACEBOOK.debug("Cookie String created : "+StringUtils.isNotEmpty(createSessionCookieStr));
				
			}else{
				PreferenceUtil.purgeAccessTokenForFacebook();
				createSessionCookieStr = LineBubbleCookie.getCheckCookieStr(model.getLb_ac());
			}
			Header header = new BasicHeader("Cookie", createSessionCookieStr);
			// Logs only the header name, keeping the cookie value out of the log.
			LogObjects.FACEBOOK.debug("Heade : "+header.getName());

			HttpRequestBase requestBase = HttpRequestFactory.createHttpGetSingleHeader(HostUrl.getBubbleLineLoginUrl(), header);
			HttpLoaderAsync httpLoader = new HttpLoaderAsync(requestBase, new HttpListener() {

				@Override
				public void onHttpLoadSuccess(HttpResultModel httpData) {
					if(requestData.isRequireResponse()){
						
						String userType = "";
						String playerID = "";
						try{
							LoginHeartBeatData biData = new Gson().fromJson(httpData.getResponseToString(), LoginHeartBeatData.class);
							UserData.mid = biData.getResult().getMid();
							UserData.bid = biData.getResult().getBid();
							NeloLog.setUserID(UserData.bid);
							AppToCocos2dx.nativeNeloSetUserId(UserData.bid);
							
							userType = biData.getResult().getUserType();
							playerID = biData.getResult().getBid();
							LogObjects.TEST.debug("autoLogin() UserType : "+userType);
							
							// Only when a token is stored: cc is read from the top level of the
							// response first and, if blank there, from the result object; a
							// non-blank value replaces the stored token and a blank one leaves it
							// unchanged. For example, a blank top-level cc with a result cc of "x"
							// stores "x".
							if(StringUtils.isNotBlank(PreferenceUtil.getAccessTokenForFaceBook())){
								String cc = biData.getCc();
								if(StringUtils.isBlank(cc) && biData.getResult() != null){
									cc = biData.getResult().getCc();
								}
								
								if(StringUtils.isNotBlank(cc)){
									PreferenceUtil.setAccessTokenForFaceBook(cc);
								}
								
							}
							
							// The heartbeat is started only when initHeartBeat accepts the
							// result's BI URL and mid; guestLogin never starts one.
							if(HeartBeat.getInstance().initHeartBeat(activity, biData.getResult().getBiUrl(), biData.getResult().getMid())){
								HeartBeat.getInstance().startHeartBeat();
							}
							
							if(userType.equals("FACEBOOK")){
								GrowthyModule.createInstance(activity.getApplicationContext(), biData.getResult().getMid(), false);
							}else{
								GrowthyModule.createInstance(activity.getApplicationContext(), biData.getResult().getBid(), true);
							}
							
							GrowthyModule.getInstance().startService();
							
					        LitmusModule.setGameInfo(UserData.bid, LineBubbleConstants.APP_ID, AppVersionProvider.getInstance().getAppVersion());
					        
						}catch(Exception e){
							//파싱 실패 시 빈 값으로 응답
						}
						
						
						// As in guestLogin, push registration, the AdX event and the reply happen
						// even if the parsing block above failed, in which case userType and
						// playerID go out empty.
						OfflinePushManager.register(BubblePlayApplication.getContext());
						AdXConnect.getAdXConnectEventInstance(activity.getApplicationContext(), "SignUp", userType, "");
						LoginData data = new LoginData();
						data.setLb_ac(httpData.getLb_ac());
						data.setResCode(httpData.getResCode());
						data.setUserType(userType);
						data.setPlayerID(playerID);
						AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
					}
				}

				@Override
				public void onHttpLoadFailure(Exception e) {
					// Same failure mapping as guestLogin: network-disabled becomes ERROR_TIMEOUT,
					// anything else ERROR_LOGIN_FAIL.
					LogObjects.HTTP_LOG.error("Cookie login bubble AuthException" + e.getMessage());
					if(requestData.isRequireResponse()){
						LoginData data = new LoginData();
						data.setLb_ac("");
						data.setUserType("");
						if(e instanceof NetworkDisableException){
							data.setResCode(HttpConstants.ERROR_TIMEOUT);
						}else{
							data.setResCode(HttpConstants.ERROR_LOGIN_FAIL);
						}
						AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
					}
				}
			}, false);

			httpLoader.execute();

		} catch (Exception e) {

			 // Reached by value-parse failures, a null Facebook session or request-building
			 // errors; besides the local log it sends a NeloLog info entry before replying
			 // ERROR_EXCEPTION.
			 LogObjects.COCOS2DX_TO_APP_LOG.error(e.getMessage(), e);
			 NeloLog.info("-1", e.getMessage(), "auto login auth exception.");
			 if(requestData.isRequireResponse()){
				 LoginData data = new LoginData();
				 data.setLb_ac("");
				 data.setUserType("");
				 data.setResCode(HttpConstants.ERROR_EXCEPTION);
				 AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
			 }
		}
	}
	
	//Ruby 아이템 목록 가져오기
	private void itemList(BubblePlay activity, final Cocos2dxRequestData requestData){
		
		try{
			// On success the server's HttpResultModel is forwarded unchanged, serialized with
			// HttpResultModel.toString.
			RubyAPI.executeRubiItemList(activity, new HttpListener() {
				
				@Override
				public void onHttpLoadSuccess(HttpResultModel httpData) {
					
					if(requestData.isRequireResponse()){
						AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(httpData));
					}
				}
				
				@Override
				public void onHttpLoadFailure(Exception e) {
					
					LogObjects.HTTP_LOG.error(e);
					
					if(requestData.isRequireResponse()){
						HttpResultModel result = new HttpResultModel();
						
						// Network-disabled failures become ERROR_TIMEOUT and all others
						// ERROR_SERVER, always with the ERROR result type.
						if(e instanceof NetworkDisableException){
							result.setResCode(HttpConstants.ERROR_TIMEOUT);
						}else{
							result.setResCode(HttpConstants.ERROR_SERVER);
						}
						
						result.setResType(HTTP_RES_TYPE.ERROR);
						AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
					}
				}
			});
		}catch(Exception e){
			// A synchronous exception is logged at debug level and answered with ERROR_EXCEPTION.
			LogObjects.HTTP_LOG.debug(e);
			
			if(requestData.isRequireResponse()){
				HttpResultModel result = new HttpResultModel();
				result.setResCode(HttpConstants.ERROR_EXCEPTION);
				result.setResType(HTTP_RES_TYPE.ERROR);
				AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
			}
		}
	}//End method
	
	
	//Ruby 아이템 구매
	private void itemPurchase(final BubblePlay activity, final Cocos2dxRequestData requestData, final boolean isTypeEvent){
		
		try{
			
			// When NationUtil reports a tracking id, purchases are refused: a dialog is shown, and
			// the reply with code 299 and ERROR type is sent only after the user taps OK or
			// cancels the dialog, without checking isRequireResponse.
			if(NationUtil.isHaveTrackingId()){
				
				new AlertDialog.Builder(activity).setTitle("Notification").setMessage(activity.getString(R.string.purchase_not_allow)).setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						HttpResultModel result = new HttpResultModel();
						result.setResCode(299);
						result.setResType(HTTP_RES_TYPE.ERROR);
						AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						HttpResultModel result = new HttpResultModel();
						result.setResCode(299);
						result.setResType(HTTP_RES_TYPE.ERROR);
						AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
					}
				}).create().show();
				
				
			}else{
				// The game's value supplies item id, currency and price; the player id is the bid
				// stored by the last login.
				RubyItemData model = new Gson().fromJson(requestData.getValue(), RubyItemData.class);
				
				// setRubyType is a static setter on RubyBillingManager and is called before
				// purchaseCoin starts the purchase.
				RubyBillingManager.setRubyType(isTypeEvent);
				RubyBillingManager.purchaseCoin(activity, UserData.bid
						, model.getItemId(), model.getCurrency(), model.getPrice()
						, new RubyBillingManager.PurchaseListener() {
							
							@Override
							public void onPurchaseResult(BillingResult result) {
								
								// Captured as a final local so the balance callbacks below can
								// still report the purchase outcome.
								final boolean bPurchaseResult = result.result;
								
								if(!bPurchaseResult){
									LogObjects.HTTP_LOG.info("Bubble Purchase fail!!");
									LogObjects.HTTP_LOG.info("ErrorCode : "+result.error.status);
									LogObjects.HTTP_LOG.info("Error Msg : "+result.error.statusMessage);
									
									// Failures with status 302 are logged locally only; every
									// other failure status is also sent to NeloLog with its status
									// message.
									if(302 != result.error.status){
										NeloLog.error(String.valueOf(result.error.status), result.error.statusMessage, "Bubble Purchase fail!!");
									}
									
								}else{
									LogObjects.HTTP_LOG.debug("Bubble Purchase success!!");
								}
								
								//성공실패 여부와 상관없이 최신 코인수를 업데이트 한다.
								try{
									RubyAPI.executeRubiBalance(activity, new HttpListener() {
										
										@Override
										public void onHttpLoadSuccess(HttpResultModel httpData) {
											
											if(requestData.isRequireResponse()){
												
												// The balance call's own result code is replaced by
												// the purchase outcome: 200 for a successful
												// purchase, 10001 for a failed one. For example, a
												// failed purchase followed by a successful balance
												// load replies 10001 with the fresh balance body.
												if(bPurchaseResult){
													httpData.setResCode(200);
												}else{
													httpData.setResCode(10001);
												}
												
												if(httpData.getResponse() != null){
													
													// The balance response is treated as a mutable
													// string-keyed map; adding ORDERID to it changes the
													// object that HttpResultModel.toString serializes
													// next, which is how the order id reaches the game.
													@SuppressWarnings("unchecked")
													Map<String, Object> rubyBalanceResponse = (Map<String, Object>)httpData.getResponse();
													String orderID = RubyBillingManager.getOrderId();
													// A null or empty order id is not added, so the
													// reply then carries only the balance data.
													if(null != orderID && 0 < orderID.length()){
														rubyBalanceResponse.put("ORDERID", orderID);
													}
												}
												
												LogObjects.HTTP_LOG.debug("Ruby Balance Response : " + httpData.getResponse());
												AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(httpData));
											}
										}
										
										@Override
										public void onHttpLoadFailure(Exception e) {
											LogObjects.HTTP_LOG.error(e);
											
											if(requestData.isRequireResponse()){
												HttpResultModel httpResult = new HttpResultModel();
												
												// If the balance request fails, the game still
												// learns the purchase outcome through 200 or 10001,
												// but with the ERROR type and no balance.
												if(bPurchaseResult){
													httpResult.setResCode(200);
												}else{
													httpResult.setResCode(10001);
												}
												
												httpResult.setResType(HTTP_RES_TYPE.ERROR);
												AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(httpResult));
											}
										}
									});
									
								}catch(Exception e){
									LogObjects.HTTP_LOG.error(e);
									
									if(requestData.isRequireResponse()){
										HttpResultModel httpResult = new HttpResultModel();
										
										if(bPurchaseResult){
											httpResult.setResCode(200);
										}else{
											httpResult.setResCode(10001);
										}
										
										
										httpResult.setResType(HTTP_RES_TYPE.ERROR);
										AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(httpResult));
									}
								}
							}
						});
			}
			
			
		}catch(Exception e){
			LogObjects.HTTP_LOG.error(e);
			
			if(requestData.isRequireResponse()){
				HttpResultModel result = new HttpResultModel();
				// Exceptions before the purchase starts, such as a value that does not parse,
				// reply -1 with the ERROR type.
				result.setResCode(-1);
				result.setResType(HTTP_RES_TYPE.ERROR);
				AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
			}
		}
	}//End method
	
	
	//Web view 팝업 띄우기 (with Title)
	private void showWebview(BubblePlay activity, Cocos2dxRequestData requestData){
		try{
			WebViewModel model = new Gson().fromJson(requestData.getValue() , WebViewModel.class);
			// The China promotion type opens a fixed page with an external ACTION_VIEW intent;
			// every other type opens WebViewActivity with URL, title, type and the supported
			// language as extras. Errors are only logged and the game gets no reply either way.
			if(WebViewConstants.TYPE_CHINA_PROMOTION.equals(model.getType())){
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("http://hd.360.cn/zhushou/line/promotion_b.html"));
				activity.startActivity(i);
			}else{
				Intent i = new Intent(activity, WebViewActivity.class);
				i.putExtra(WebViewConstants.EXTRA_KEY_URL, model.getUrl());
				i.putExtra(WebViewConstants.EXTRA_KEY_TITLE, model.getTitle());
				i.putExtra(WebViewConstants.EXTRA_KEY_TYPE, model.getType());
				i.putExtra(WebViewConstants.EXTRA_KEY_LANGUAGE, NationUtil.getSupportedLanguage());
				activity.startActivity(i);
				// Zero transition animations make the web view appear without a slide, as with the
				// terms screen.
				activity.overridePendingTransition(0, 0);
			}
		}catch(Exception e){
			LogObjects.COCOS2DX_TO_APP_LOG.error(e.getMessage(), e);
		}
	}
	
	
	private void httpCall(final BubblePlay activity, final Cocos2dxRequestData requestData){
		
		try{
			
			// httpConnect turns the game's relative URL into a full one and runs the request;
			// success forwards the server result serialized and logged.
			httpConnect(requestData, new HttpListener() {
				
				@Override
				public void onHttpLoadSuccess(HttpResultModel httpData) {
					
					if(requestData.isRequireResponse()){
						String value = HttpResultModel.toString(httpData);
						LogObjects.HTTP_LOG.debug("RESULT : "+value);
						AppToCocos2dx.response(requestData.getKey(), value);
					}
				}
				
				@Override
				public void onHttpLoadFailure(Exception e) {
					LogObjects.HTTP_LOG.error(e);
					if(requestData.isRequireResponse()){
						
						HttpResultModel result = new HttpResultModel();
						// Same failure mapping as the other HTTP calls: network-disabled becomes
						// ERROR_TIMEOUT, anything else ERROR_SERVER.
						if(e instanceof NetworkDisableException){
							result.setResCode(HttpConstants.ERROR_TIMEOUT);
						}else{
							result.setResCode(HttpConstants.ERROR_SERVER);
						}
						result.setResType(HTTP_RES_TYPE.ERROR);
						AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
					}
				}
			});
			
		}catch(Exception e){
			LogObjects.HTTP_LOG.debug(e);
			
			if(requestData.isRequireResponse()){
				HttpResultModel result = new HttpResultModel();
				result.setResCode(HttpConstants.ERROR_EXCEPTION);
				result.setResType(HTTP_RES_TYPE.ERROR);
				AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
			}
		}
	}//End method
	
	//원형 프로필 로드
	private void profileLoad(final BubblePlay activity, final Cocos2dxRequestData requestData){
		
		try{
			
			// The game's value gives the image URL and timeout; a parse failure lands in the outer
			// catch, which still answers with the default image path.
			HttpRequestModel request = new Gson().fromJson(requestData.getValue(), HttpRequestModel.class);
			
			if(StringUtils.isEmpty(request.getUrl())){
				//프로필 이미지 URL 값이 없을 경우 기본 이미지를 가져옴
				
				HttpResultModel result = new HttpResultModel();
				// Every fallback reply pairs resCode 200 with the ERROR type and a default-image
				// path in the response, so the game always gets a loadable path and can read
				// resType to see that a default was used. If producing the default fails, the
				// response stays unset.
				result.setResCode(200);
				result.setResType(HTTP_RES_TYPE.ERROR);
				
				try{
					String saveFilePath = FileUtils.maskedMiniProfileImageDefault(BubblePlayApplication.getContext().getResources());
					result.setResponse(saveFilePath);
				}catch(Exception ex){
					LogObjects.HTTP_LOG.error(ex);
				}
				
				AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
				
			}else{
				
				
				// The downloader's success result carries a file path string in the response and
				// the decoded bitmap separately; both are needed for masking.
				HttpManager.getInstance().executeBitmapDownload(request.getUrl(), request.getTimeout(), new HttpListener() {
					
					@Override
					public void onHttpLoadSuccess(HttpResultModel httpData) {
						
						// Only a non-empty path together with a decoded bitmap is masked into the
						// mini profile image, whose saved path replaces the response; otherwise
						// the default mini image path is used. The code is forced to 200 in both
						// cases.
						if(StringUtils.isNotEmpty((String)httpData.getResponse()) && null != httpData.getDownloadImage()){
							
							try{
								String saveFilePath = FileUtils.maskedMiniProfileImage(httpData.getDownloadImage(), (String)httpData.getResponse(), BubblePlayApplication.getContext().getResources());
								LogObjects.HTTP_LOG.debug("SaveFilePath : "+saveFilePath);
								httpData.setResponse(saveFilePath);
							}catch(Exception e){
								// If masking the downloaded image throws, the default mini image
								// is used instead, so a bad image never leaves the response
								// holding the raw download path.
								LogObjects.HTTP_LOG.error(e);
								
								try{
									String saveFilePath = FileUtils.maskedMiniProfileImageDefault(BubblePlayApplication.getContext().getResources());
									httpData.setResponse(saveFilePath);
								}catch(Exception ex){
									LogObjects.HTTP_LOG.error(ex);
								}
							}
							
						}else{
							try{
								String saveFilePath = FileUtils.maskedMiniProfileImageDefault(BubblePlayApplication.getContext().getResources());
								httpData.setResponse(saveFilePath);
							}catch(Exception ex){
								LogObjects.HTTP_LOG.error(ex);
							}
						}
						
						httpData.setResCode(200);
						AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(httpData));
						
					}
					
					@Override
					public void onHttpLoadFailure(Exception e) {
						// A failed download also answers with the default mini image path, 200 and
						// the ERROR type.
						LogObjects.HTTP_LOG.error(e);
						
						HttpResultModel result = new HttpResultModel();
						result.setResCode(200);
						result.setResType(HTTP_RES_TYPE.ERROR);
						
						try{
							String saveFilePath = FileUtils.maskedMiniProfileImageDefault(BubblePlayApplication.getContext().getResources());
							result.setResponse(saveFilePath);
						}catch(Exception ex){
							LogObjects.HTTP_LOG.error(ex);
						}
						
						AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));;
					}
				});
				
			}
		}catch(Exception e){
			// This outer catch covers parse errors and exceptions from starting the download; like
			// every path in this method it replies without checking isRequireResponse.
			LogObjects.HTTP_LOG.debug(e);
			
			HttpResultModel result = new HttpResultModel();
			result.setResCode(200);
			result.setResType(HTTP_RES_TYPE.ERROR);
			
			try{
				String saveFilePath = FileUtils.maskedMiniProfileImageDefault(BubblePlayApplication.getContext().getResources());
				result.setResponse(saveFilePath);
			}catch(Exception ex){
				LogObjects.HTTP_LOG.error(ex);
			}
			
			AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
		}
	}//End method
	
	//사각형 프로필 로드
	private void bigProfileLoad(final BubblePlay activity, final Cocos2dxRequestData requestData){
		// Mirrors profileLoad step for step, but masks with the big profile variants and falls
		// back to the big default image.
		try{
			
			HttpRequestModel request = new Gson().fromJson(requestData.getValue(), HttpRequestModel.class);
			
			
			if(StringUtils.isEmpty(request.getUrl())){
				//프로필 이미지 URL 값이 없을 경우 기본 이미지를 가져옴
				
				HttpResultModel result = new HttpResultModel();
				result.setResCode(200);
				result.setResType(HTTP_RES_TYPE.ERROR);
				
				try{
					String saveFilePath = FileUtils.maskedBigProfileImageDefault(BubblePlayApplication.getContext().getResources());
					result.setResponse(saveFilePath);
				}catch(Exception ex){
					LogObjects.HTTP_LOG.error(ex);
				}
				
				AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
				
			}else{
				
				HttpManager.getInstance().executeBitmapDownload(request.getUrl(), request.getTimeout(), new HttpListener() {
					
					@Override
					public void onHttpLoadSuccess(HttpResultModel httpData) {
						
						// A non-empty path plus a decoded bitmap is masked into the big profile
						// image; any other result, or a masking error, falls back to the big
						// default path.
						if(StringUtils.isNotEmpty((String)httpData.getResponse()) && null != httpData.getDownloadImage()){
							
							try{
								String saveFilePath = FileUtils.maskedBigProfileImage(httpData.getDownloadImage(), (String)httpData.getResponse(), BubblePlayApplication.getContext().getResources());
								LogObjects.HTTP_LOG.debug("SaveFilePath : "+saveFilePath);
								httpData.setResponse(saveFilePath);
							}catch(Exception e){
								LogObjects.HTTP_LOG.error(e);
								
								try{
									String saveFilePath = FileUtils.maskedBigProfileImageDefault(BubblePlayApplication.getContext().getResources());
									httpData.setResponse(saveFilePath);
								}catch(Exception ex){
									LogObjects.HTTP_LOG.error(ex);
								}
							}
							
						}else{
							
							try{
								String saveFilePath = FileUtils.maskedBigProfileImageDefault(BubblePlayApplication.getContext().getResources());
								httpData.setResponse(saveFilePath);
							}catch(Exception ex){
								LogObjects.HTTP_LOG.error(ex);
							}
							
						}
						
						httpData.setResCode(200);
						AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(httpData));
						
					}
					
					@Override
					public void onHttpLoadFailure(Exception e) {
						// A failed download answers with the big default image path, 200 and the
						// ERROR type.
						LogObjects.HTTP_LOG.error(e);
						
						HttpResultModel result = new HttpResultModel();
						result.setResCode(200);
						result.setResType(HTTP_RES_TYPE.ERROR);
						
						try{
							String saveFilePath = FileUtils.maskedBigProfileImageDefault(BubblePlayApplication.getContext().getResources());
							result.setResponse(saveFilePath);
						}catch(Exception ex){
							LogObjects.HTTP_LOG.error(ex);
						}
						
						AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));;
					}
				});
				
				
			}
			
			
			
		}catch(Exception e){
			// Parse or start-up exceptions also answer with the big default path, without checking
			// isRequireResponse.
			LogObjects.HTTP_LOG.debug(e);
			
			HttpResultModel result = new HttpResultModel();
			result.setResCode(200);
			result.setResType(HTTP_RES_TYPE.ERROR);
			
			try{
				String saveFilePath = FileUtils.maskedBigProfileImageDefault(BubblePlayApplication.getContext().getResources());
				result.setResponse(saveFilePath);
			}catch(Exception ex){
				LogObjects.HTTP_LOG.error(ex);
			}
			
			AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
		}
	}//End method
	
	//지정한 Path에 이미지 저장
	private void imageLoad(final BubblePlay activity, final Cocos2dxRequestData requestData){
		try{
	
			HttpRequestModel request = new Gson().fromJson(requestData.getValue(), HttpRequestModel.class);
	
	
			// Unlike the profile loaders, an empty URL yields an empty path string rather than a
			// default image.
			if(StringUtils.isEmpty(request.getUrl())){
				//이미지 URL 값이 없을 경우 빈 경로를 반환
	
				HttpResultModel result = new HttpResultModel();
				result.setResCode(200);
				result.setResType(HTTP_RES_TYPE.ERROR);
	
				try{
					String saveFilePath = "";
					result.setResponse(saveFilePath);
				}catch(Exception ex){
					LogObjects.HTTP_LOG.error(ex);
				}
	
				AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
	
			}else{
	
				HttpManager.getInstance().executeBitmapDownload(request.getUrl(), request.getTimeout(), new HttpListener() {
	
					@Override
					public void onHttpLoadSuccess(HttpResultModel httpData) {
	
						// The path the downloader returned is used as the destination, and the
						// bitmap is written there unmasked.
						if(StringUtils.isNotEmpty((String)httpData.getResponse()) && null != httpData.getDownloadImage()){
	
							try{
								String saveFilePath = (String)httpData.getResponse();
								LogObjects.HTTP_LOG.debug("SaveFilePath : "+saveFilePath);
								
								httpData.setResponse(saveFilePath);
								
								File file = new File(saveFilePath);
								// Creates any missing parent directories first; a path with no
								// parent directory makes getParentFile() return null, which throws
								// into the catch and yields an empty path.
								file.getParentFile().mkdirs();
								
								FileOutputStream out = null;
								
								try{
									out = new FileOutputStream(file);
									
									// PNG is lossless, so Bitmap.compress ignores the quality
									// argument of 0.
									httpData.getDownloadImage().compress(Bitmap.CompressFormat.PNG, 0, out);
									out.flush();
									
								}finally{
									// The finally block closes the stream even when compress or
									// flush throws; that exception then reaches the catch below
									// and the path becomes empty.
									if(null != out) out.close();
								}
								
								// Recycling frees the bitmap's pixel memory once the file is
								// written; the bitmap must not be drawn after this.
								httpData.getDownloadImage().recycle();
								
							}catch(Exception e){
								LogObjects.HTTP_LOG.error(e);
								
								try{
									String saveFilePath = "";
									httpData.setResponse(saveFilePath);
								}catch(Exception ex){
									LogObjects.HTTP_LOG.error(ex);
								}
							}
	
						}else{
	
							try{
								String saveFilePath = "";
								httpData.setResponse(saveFilePath);
							}catch(Exception ex){
								LogObjects.HTTP_LOG.error(ex);
							}
	
						}
	
						httpData.setResCode(200);
						AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(httpData));
	
					}
	
					@Override
					public void onHttpLoadFailure(Exception e) {
						// A failed download answers with the big profile default image path,
						// whereas an empty URL or unusable download data answers with an empty
						// path.
						LogObjects.HTTP_LOG.error(e);
	
						HttpResultModel result = new HttpResultModel();
						result.setResCode(200);
						result.setResType(HTTP_RES_TYPE.ERROR);
	
						try{
							String saveFilePath = FileUtils.maskedBigProfileImageDefault(BubblePlayApplication.getContext().getResources());
							result.setResponse(saveFilePath);
						}catch(Exception ex){
							LogObjects.HTTP_LOG.error(ex);
						}
	
	
						AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));;
					}
				});
	
	
			}
	
	
	
		}catch(Exception e){
			LogObjects.HTTP_LOG.debug(e);
	
			HttpResultModel result = new HttpResultModel();
			result.setResCode(200);
			result.setResType(HTTP_RES_TYPE.ERROR);
			
			try{
				String saveFilePath = FileUtils.maskedBigProfileImageDefault(BubblePlayApplication.getContext().getResources());
				result.setResponse(saveFilePath);
			}catch(Exception ex){
				LogObjects.HTTP_LOG.error(ex);
			}
	
			AppToCocos2dx.response(requestData.getKey(), HttpResultModel.toString(result));
			
			
		}
	}//End method
	
	//이미지 캐쉬 삭제
	private void cacheClear(BubblePlay activity, final Cocos2dxRequestData requestData){
		// Clears the application's cache manager; no reply is sent to the game.
		BubblePlayApplication.getInstance().getCacheManager().allClear();
	}//End method
	
	//공지사항 확인 호출
	private void noticeCheck(BubblePlay activity, final Cocos2dxRequestData requestData){
		
		// Delegates the notice check to the popup notice activity; no reply is sent.
		BubblePlayPopupNoticeShowingActivity.checkNotice(activity);
		
	}//End method
	
	//게임 앱 버전 정보 호출
	private void appVersion(BubblePlay activity, final Cocos2dxRequestData requestData){
		AppVersionModel model = new AppVersionModel();
		try{
			// Reads versionName of this package from PackageManager; any failure replies with the
			// literal "Load fail" instead, so a reply is always sent.
			model.setAppVersion(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
		}catch(Exception e){
			LogObjects.COCOS2DX_TO_APP_LOG.debug(e);
			model.setAppVersion("Load fail");
		}
		AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(model));
	}//End method
	
	//외부 링크 열기
	private void linkExternal(BubblePlay activity, final Cocos2dxRequestData requestData){
		// A blank URL is ignored; otherwise it is opened with ACTION_VIEW, and failures such as no
		// activity able to handle it are only logged. No reply is sent.
		HttpRequestModel request = new Gson().fromJson(requestData.getValue(), HttpRequestModel.class);
		if(StringUtils.isNotBlank(request.getUrl())){
			try{
				Uri linkUri = Uri.parse(request.getUrl());
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, linkUri);
				activity.startActivity(marketIntent);
			}catch(Exception e){
				LogObjects.COCOS2DX_TO_APP_LOG.debug(e);
			}
		}
	}//End method
	
	//국가코드 호출
	private void getCountryCode(BubblePlay activity, final Cocos2dxRequestData requestData){
		String country = "";
		String country2 = "";
		
		// Reads the activity again through the weak reference rather than using the parameter; if
		// it has been collected, both codes stay empty strings.
		final BubblePlay theActivity = mActivity.get();
		
		if(theActivity != null){
			country = NationUtil.getNationCode(theActivity);
			if(StringUtils.isNotEmpty(country)){
				// Upper-casing with Locale.US keeps locale-specific case rules from altering the
				// ASCII letters, so "jp" always becomes "JP".
				country = country.toUpperCase(Locale.US);
			}else{
				country = "";
			}
			
			country2 = NationUtil.getUserLocaleNationCode(theActivity);
			if(StringUtils.isNotEmpty(country2)){
				country2 = country2.toUpperCase(Locale.US);
			}else{
				country2 = "";
			}
		}
		
		// Replies {"country": ..., "country2": ...}, the first from getNationCode and the second
		// from getUserLocaleNationCode, either possibly empty.
		HashMap<String, String> response = new HashMap<String, String>();
		response.put("country", country);
		response.put("country2", country2);
		AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(response));
	}//End method
	
	//ADB 설정 1 : ON 0 : OFF
	private void isEnableAdb(BubblePlay activity, final Cocos2dxRequestData requestData){
		// Falls back to 0 when the setting cannot be read.
		int enableAdb = Settings.Secure.getInt(activity.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
		HashMap<String, Integer> response = new HashMap<String, Integer>();
		// Debug builds always report 0, whatever the device setting is.
		if(AppConfig.isDebug()){
			enableAdb = 0;
		}
		response.put("enable", enableAdb);
		AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(response));
	}//End method
	
	//LINE 설치 여부 (항상 false)
	private void isInstalledLine(BubblePlay activity, final Cocos2dxRequestData requestData){
		
		HashMap<String, Boolean> response = new HashMap<String, Boolean>();
		// The reply is the fixed JSON {"installed": false}.
		response.put("installed", false);
		
		AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(response));
	}//End method
	
	//TrackingId 가져오기
	private void getTrackingId(BubblePlay activity, final Cocos2dxRequestData requestData){
		
		HashMap<String, String> response = new HashMap<String, String>();
		
		String currentTrackingId = "";
		
		// One nation gets a fixed literal, CHINA reads its id from a property, and any other
		// nation replies an empty trackingId.
		if(BubbleConfig.getBubbleNation() == BubbleConfig.BubbleNation.NOKIA){
			currentTrackingId = "nokia";
		}else if(BubbleConfig.getBubbleNation() == BubbleConfig.BubbleNation.CHINA){
			currentTrackingId = NationUtil.loadTrackingIdFromProperty();
		}
		
		response.put("trackingId", currentTrackingId);
		
		AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(response));
	}//End method

	//로컬 푸시 예약
	private void reserveLocalPush(BubblePlay activity, final Cocos2dxRequestData requestData){
		// Does nothing when the user has disallowed push. The value is trimmed and parsed as an
		// int before being passed to LocalPushManager, so " 3600 " becomes 3600; a non-numeric
		// value throws NumberFormatException. No reply is sent.
		if(!PushController.isPushAllow(activity)){
			//푸시 등록 금지 설정시 예약 안함
			return;
		}
		LocalPushManager.reserveLocalPush(activity, Integer.parseInt(requestData.getValue().trim()));
	}//End method
	
	//로컬 푸시 예약 취소
	private void cancelLocalPush(BubblePlay activity, final Cocos2dxRequestData requestData){
		// The cancel is also skipped when push is disallowed, so the reserved local push is left
		// as it is in that case.
		if(!PushController.isPushAllow(activity)){
			//푸시 등록 금지 설정시 예약 안함
			return;
		}
		LocalPushManager.cancelLocalPush(activity);
	}//End method
	
	//푸시 허용 여부 저장 (1 : 허용, 그 외 숫자 : 금지)
	private void markPushAllow(BubblePlay activity, final Cocos2dxRequestData requestData){
		// Defaults to allowed: only a non-blank, all-digit value is examined, "1" allows and any
		// other number such as "0" or "2" forbids. A value too large for an int, such as
		// "99999999999", passes isNumeric but fails parseInt, logs a warning and stays at 1, so it
		// counts as allowed.
		boolean isAllow = true;
		
		if(StringUtils.isNotBlank(requestData.getValue()) && StringUtils.isNumeric(requestData.getValue())){
			int isAllowInt = 1;
			try{
				isAllowInt = Integer.parseInt(requestData.getValue());
			}catch(Exception e){
				LogObjects.COCOS2DX_TO_APP_LOG.warn("parse int error. value : " + requestData.getValue());
			}
			
			if(isAllowInt == 1){
				isAllow = true;
			}else{
				isAllow = false;
			}
		}
		
		// The flag is stored before replying, and the reply {"result": isAllow} echoes what was
		// stored.
		PushController.setIsPushAllow(activity, isAllow);
		
		HashMap<String, Boolean> response = new HashMap<String, Boolean>();
		response.put("result", isAllow);
		AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(response));
	}//End method
	
	//푸시 허용 여부 조회
	private void isPushAllowed(BubblePlay activity, final Cocos2dxRequestData requestData){
		// Replies {"result": ...} with the flag stored by markPushAllow.
		boolean isAllow = PushController.isPushAllow(activity);
		HashMap<String, Boolean> response = new HashMap<String, Boolean>();
		response.put("result", isAllow);
		AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(response));
	}//End method
	
	private void saveDebugLog(BubblePlay activity, final Cocos2dxRequestData requestData){
	}//End method
	
	//친구 Profile 캐쉬 저장
	private void putFriendCacheData(BubblePlay activity, final Cocos2dxRequestData requestData){
		
		// The value is parsed into one CachedData entry and stored in the profile cache
		// preferences; no reply is sent.
		CachedData data = new Gson().fromJson(requestData.getValue(), CachedData.class);
		
		LogObjects.TEST.debug("Test Log: "+data);
		
		ProfileCachePreferences.putProfileInfoToCache(BubblePlayApplication.getContext(), data);
	}//End method
	
	//친구 Profile 캐쉬 데이터 요청
	private void getFriendCacheData(BubblePlay activity, final Cocos2dxRequestData requestData){
		
		// The value must be a JSON array of strings naming the profiles to look up.
		List<String> reqList = new Gson().fromJson(requestData.getValue(), new TypeToken<List<String>>() {}.getType());
		
		// A null or empty list becomes a single empty-string entry, so the cache lookup still runs
		// and its callback still sends a reply.
		if(null == reqList || 0 == reqList.size()){
			reqList = new ArrayList<String>();
			reqList.add("");
		}
		
		ProfileCachePreferences.getCachedProfileList(BubblePlayApplication.getContext(), reqList.toArray(new String[reqList.size()]), new CacheLoadAsyncListener() {
			
			@Override
			public void onLoad(List<CachedData> resultList) {
				HashMap<String, List<CachedData>> response = new HashMap<String, List<CachedData>>();
				response.put("result", resultList);
				// Serializes with the explicit map type so Gson writes each CachedData with its
				// declared type, producing {"result": [...]}.
				AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(response, new TypeToken<HashMap<String, List<CachedData>>>() {}.getType()));
			}
		});
		
	}//End method
	
	private void isAuthPending(BubblePlay activity, final Cocos2dxRequestData requestData){
		HashMap<String, Boolean> response = new HashMap<String, Boolean>();
		// Replies {"result": ...} with whether FacebookAuthAPI reports an authentication as
		// pending.
		response.put("result", FacebookAuthAPI.getInstance().isPendingAuth());
		AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(response));
	}//end method
	
	//Sign up 페이스북 로그인 요청
	private void facebookLogin(final BubblePlay activity, final Cocos2dxRequestData requestData){
		
		
		LogObjects.FACEBOOK.debug("SignUp Start!!");
		
		// Any open session is closed and its token cleared first, so this login always starts a
		// fresh Facebook authorization.
		Session session = Session.getActiveSession();
		if(session != null && session.isOpened()){
			session.closeAndClearTokenInformation();
		}
		
		FacebookAuthAPI.getInstance().loginFacebook(activity, new FacebookAuthAPI.FacebookLoginListener() {
			
			@Override
			public void onSuccess(GraphUser user) {//Facebook Login Success
				
				LogObjects.FACEBOOK.debug("facebook login result :"+user.toString());
				
				/**
				 * Cookie 생성
				 */
				Session facebookSession = Session.getActiveSession();
				
				LogObjects.FACEBOOK.debug("facebook a2aLogin AccessToken exists : "+StringUtils.isNotBlank(facebookSession.getAccessToken()));
				LogObjects.HTTP_LOG.debug("facebook a2aLogin Expire : "+ facebookSession.getExpirationDate());
				LogObjects.HTTP_LOG.debug("facebook a2aLogin Mid : "+ user.getId());
				
				// The cookie is built from the new token, its expiry in epoch milliseconds and an
				// empty lb_ac, then sent as the only header to the Facebook auth URL.
				String createSessionCookieStr = LineBubbleCookie.getCreateCookieStr(facebookSession.getAccessToken(), facebookSession.getExpirationDate().getTime(), "");
				Header header = new BasicHeader("Cookie", createSessionCookieStr);

				
				/**
				 * 버블 인증 API 호출
				 */
				HttpRequestBase requestBase = HttpRequestFactory.createHttpGetSingleHeader(HostUrl.getBubbleFacebookAuthUrl(), header);
				final HttpLoaderAsync httpLoader = new HttpLoaderAsync(requestBase, new HttpListener() {
					
					@Override
					public void onHttpLoadSuccess(HttpResultModel httpData) {
						if(requestData.isRequireResponse()){
							
							String userType = "";
							String playerID = "";
							
							// A non-200 server answer becomes ERROR_FACEBOOK_LOGIN_FAIL, and the
							// whole HttpResultModel is serialized rather than a LoginData.
							if(httpData.getResCode() != 200){
								httpData.setResCode(HttpConstants.ERROR_FACEBOOK_LOGIN_FAIL);
								AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(httpData));
							}else{
							
								try{
									LoginHeartBeatData biData = new Gson().fromJson(httpData.getResponseToString(), LoginHeartBeatData.class);
									HeartBeatResult result = biData.getResult();
									
									UserData.mid = result.getMid();
									UserData.bid = result.getBid();
									NeloLog.setUserID(UserData.bid);
									AppToCocos2dx.nativeNeloSetUserId(UserData.bid);
									
									userType = result.getUserType();
									playerID = result.getBid();
									
									// cc is only logged here, unlike autoLogin, which can store it
									// as the token.
									String cc = result.getCc();
									LogObjects.FACEBOOK.debug("Access Token From Server exists : "+StringUtils.isNotBlank(cc));
									
									LogObjects.TEST.debug("facebookLogin() UserType : "+userType);
									
									// The Facebook token is stored only after the server accepted
									// the login; from then on an auto-login request takes the
									// autoLoginFacebook path.
									PreferenceUtil.setAccessTokenForFaceBook(Session.getActiveSession().getAccessToken());
									
									
									// As in autoLogin, the heartbeat starts only when
									// initHeartBeat accepts the BI URL and mid.
									if(HeartBeat.getInstance().initHeartBeat(activity, result.getBiUrl(), result.getMid())){
										HeartBeat.getInstance().startHeartBeat();
									}
									
									if(userType.equals("FACEBOOK")){
										GrowthyModule.createInstance(activity.getApplicationContext(), biData.getResult().getMid(), false);
									}else{
										GrowthyModule.createInstance(activity.getApplicationContext(), biData.getResult().getBid(), true);
									}
									
									GrowthyModule.getInstance().startService();
									
							        LitmusModule.setGameInfo(UserData.bid, LineBubbleConstants.APP_ID, AppVersionProvider.getInstance().getAppVersion());
									
								}catch(Exception e){
									LogObjects.HTTP_LOG.error(e);
								}
								
								OfflinePushManager.register(BubblePlayApplication.getContext());
								AdXConnect.getAdXConnectEventInstance(activity.getApplicationContext(), "SignUp", userType, "");
								
								LoginData data = new LoginData();
								data.setLb_ac(httpData.getLb_ac());
								data.setResCode(httpData.getResCode());
								data.setUserType(userType);
								data.setPlayerID(playerID);
								AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
							}
						}
						
					}
					
					@Override
					public void onHttpLoadFailure(Exception e) {
						if(requestData.isRequireResponse()){
							LoginData data = new LoginData();
							data.setLb_ac("");
							data.setUserType("");
							// Network-disabled failures reply ERROR_TIMEOUT and log a NeloLog
							// entry with "10000"; all others reply ERROR_LOGIN_FAIL and log "401".
							if(e instanceof NetworkDisableException){
								data.setResCode(HttpConstants.ERROR_TIMEOUT);
								 NeloLog.info("10000", e.getMessage(), "a2aLogin exception.");
                                 LogObjects.HTTP_LOG.debug("a2aLogin AuthException" + e.getMessage());
							}else{
								data.setResCode(HttpConstants.ERROR_LOGIN_FAIL);
								 LogObjects.HTTP_LOG.debug("a2aLogin AuthException" + e.getMessage());
		                         NeloLog.info("401", e.getMessage(), "a2aLogin exception.");
							}
							
							AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
						}
					}
					
				}, false);
				httpLoader.execute();
			}
			
			@Override
			public void onFail(String reason) {
				// Clears the pending-auth flag that isAuthPending reports, then replies with empty
				// fields and without setting a result code; this reply and the cancel reply below
				// do not check isRequireResponse.
				FacebookAuthAPI.getInstance().setPendingAuth(false);
				LogObjects.HTTP_LOG.debug("a2aLogin AuthException" + reason);
				LoginData data = new LoginData();
				data.setLb_ac("");
				data.setUserType("");
				AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
			}
			
			@Override
			public void onCancel() {
				FacebookAuthAPI.getInstance().setPendingAuth(false);
				LogObjects.HTTP_LOG.debug("a2aLogin Cancel");
				LoginData data = new LoginData();
				data.setLb_ac("");
				data.setUserType("");
				// A cancelled Facebook login is reported with its own code, separate from the
				// failure codes.
				data.setResCode(HttpConstants.ERROR_FACEBOOK_LOGIN_CANCEL);
				AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(data));
			}
		});
	}//end method
	
	//페이스북 Graph API 호출
	private void facebookRequest(BubblePlay activity, final Cocos2dxRequestData requestData){
		
		// The game's value is parsed into FacebookRequestData and passed to FacebookAuthAPI; a
		// non-null result is replied as JSON and a null result as an empty string.
		FacebookRequestData facebookRequest = new Gson().fromJson(requestData.getValue(), FacebookRequestData.class);
		FacebookAuthAPI.getInstance().request(activity, facebookRequest, new FacebookAuthAPI.FacebookRequestCallback() {
			
			@Override
			public void onResponse(FacebookRequestResult result) {
				LogObjects.FACEBOOK.debug("onFacebookRequestCallback done.");
				
				if( null != result ){
					LogObjects.FACEBOOK.debug( "FacebookRequest Result : " + new Gson().toJson(result) );
					LogObjects.FACEBOOK.debug( "Facebook Access Token exists : " + StringUtils.isNotBlank(Session.getActiveSession().getAccessToken()) );
					AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(result));
				}else{
					AppToCocos2dx.response(requestData.getKey(), "");
				}
			}
		});
		
	}//end method
	
	private void facebookWritePermission(BubblePlay activity, final Cocos2dxRequestData requestData){
		
		FacebookAuthAPI.getInstance().writePermission(activity, new FacebookAuthAPI.FacebookRequestCallback() {
			
			@Override
			public void onResponse(FacebookRequestResult result) {
				
				if( null != result ){
					LogObjects.FACEBOOK.debug( "FacebookWritePermission Result : " + new Gson().toJson(result) );
					LogObjects.FACEBOOK.debug( "Facebook Access Token exists : " + StringUtils.isNotBlank(Session.getActiveSession().getAccessToken()) );
					
					// An unsuccessful or null result replies the fixed JSON with success false and
					// resCode 40001; a successful one gets resCode 200 before it is serialized.
					if(!result.isSuccess()){
						AppToCocos2dx.response(requestData.getKey(), "{\"success\":false,\"resCode\":40001}");
					}else{
						result.setResCode(200);
						AppToCocos2dx.response(requestData.getKey(), new Gson().toJson(result));
					}
					
				}else{
					AppToCocos2dx.response(requestData.getKey(), "{\"success\":false,\"resCode\":40001}");
				}
			}
		});
		
	}//End method
	
	//페이스북 로그아웃
	private void facebookLogout(BubblePlay activity, final Cocos2dxRequestData requestData){
		Session session = Session.getActiveSession();
		
		// Only an open session is closed, and only then is the stored token purged; with no open
		// session the stored token stays. No reply is sent.
		if(session != null && session.isOpened()){
			session.closeAndClearTokenInformation();
			PreferenceUtil.purgeAccessTokenForFacebook();
		}
		
	}//End method
	private void reportAppOpen(BubblePlay activity, final Cocos2dxRequestData requestData){
		// The value must be a JSON object with a boolean isUpdate; the AdX key is set before the
		// AdX instance is obtained with that flag, and a "Launch" event follows. No reply is sent.
		JsonObject json = (JsonObject) new JsonParser().parse(requestData.getValue());
		boolean isUpdate = json.get("isUpdate").getAsBoolean();
		LogObjects.TEST.debug("isUpdate : "+isUpdate);
		AdXConnect.setKey("YOUR_ADX_KEY");
		AdXConnect.getAdXConnectInstance(activity.getApplicationContext(), isUpdate, 0 );
		AdXConnect.getAdXConnectEventInstance(activity.getApplicationContext(), "Launch", "", "");
	}
	
	private void lanApiCall(BubblePlay activity, final Cocos2dxRequestData requestData){
		JsonObject json = (JsonObject) new JsonParser().parse(requestData.getValue());
		// Dispatches on lanType to the matching LANCocos2dxToApp call with the key and the whole
		// raw value; an unknown type does nothing and sends no reply.
		String type = json.get("lanType").getAsString();
		if(type.equals("board")){
			LANCocos2dxToApp.board(requestData.getKey(), requestData.getValue());
		}else if(type.equals("notice")){
			LANCocos2dxToApp.notice(requestData.getKey(), requestData.getValue());
		}else if(type.equals("appInfo")){
			LANCocos2dxToApp.appInfo(requestData.getKey(), requestData.getValue());
		}else if(type.equals("setNotiValues")){
			LANCocos2dxToApp.setNotiValues(requestData.getKey(), requestData.getValue());
		}
	}//end method
	
	private void sendEventToAdX(BubblePlay activity, final Cocos2dxRequestData requestData){
		JsonObject json = (JsonObject) new JsonParser().parse(requestData.getValue());
		// Both "event" and "data" must be present as strings in the value; they become the AdX
		// event name and its data argument.
		String event = json.get("event").getAsString();
		String data = json.get("data").getAsString();
		AdXConnect.getAdXConnectEventInstance(activity.getApplicationContext(), event, data, "");
	}//End method
	
	private void httpConnect(Cocos2dxRequestData requestData, HttpListener listener) throws Exception{
		
		// The game sends a URL relative to the host: the host URL is prefixed by plain
		// concatenation, so host "A" and URL "/b" give "A/b". Parse errors and a null model throw
		// to httpCall's catch, which replies ERROR_EXCEPTION.
		HttpRequestModel request = new Gson().fromJson(requestData.getValue(), HttpRequestModel.class);
		request.setUrl(HostUrl.getHostUrl()+request.getUrl());
		
		HttpManager.getInstance().execute(request, listener);
	}//end method
}//end Class
