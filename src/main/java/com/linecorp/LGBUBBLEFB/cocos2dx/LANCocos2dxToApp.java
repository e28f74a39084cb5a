/*
 * Bridges JSON requests from the Cocos2d-x side to the LineNotice library and sends each answer
 * back through AppToCocos2dx.response under the caller's key. The public entry points notice and
 * board parse a JSON object and dispatch on its "method" string. appInfo and setNotiValues are
 * entry points with one fixed action each. Library calls that report through a LineNoticeCallback
 * are posted to the main looper, and their callbacks send the response later. The exit listener
 * stored by init is shared static state and is used only by showNoticePopupForAndroid, which does
 * nothing until init has supplied a non-null listener.
 */
package com.linecorp.LGBUBBLEFB.cocos2dx;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.linecorp.LGBUBBLEFB.cocos2dx.handler.ForceExitListener;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;

import java.util.HashMap;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.Phase;
import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.board.model.DocumentContent;
import jp.quatenex.common.android.notice.board.model.DocumentList;
import jp.quatenex.common.android.notice.model.LineNoticePhase;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.model.NotificationReadResult;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;

public class LANCocos2dxToApp {
	public static final String LAN_TYPE = "lanType";
	public static final String LAN_TYPE_APPINFO = "appInfo";
	public static final String LAN_TYPE_BOARD = "board";
	public static final String LAN_TYPE_NOTICE = "notice";
	public static final String LAN_TYPE_SET_NOTI_VALUES = "setNotiValues";
	
	/**
	 * Every request handled by notice and board must carry this key, and its string value picks
	 * the branch. A missing key makes get return null, and the NullPointerException becomes an
	 * error response in the catch block.
	 */
	private static final String LAN_METHOD = "method";
	private static final String LAN_NOTI_METHOD_SHOWNOTI = "LAN_NOTI_METHOD_SHOWNOTI";
	/**
	 * Although their names contain METHOD, these are parameter keys read next to "method", not
	 * method names.
	 */
	private static final String LAN_NOTI_METHOD_USE_REMOTE = "useRemote";
	private static final String LAN_NOTI_METHOD_NOTICE_OPTION = "noticeOption";
	
	private static final String LAN_NOTI_METHOD_NOTI_LIST = "LAN_NOTI_METHOD_NOTI_LIST";
	private static final String LAN_NOTI_METHOD_ON_SHOW_NOTIFICATION = "LAN_NOTI_METHOD_ON_SHOW_NOTIFICATION";
	private static final String LAN_NOTI_METHOD_READ_RESULT = "readResult";
	private static final String LAN_NOTI_METHOD_NOTI_ID = "id";
	/**
	 * These are the only two readResult strings that onReadNotification accepts. Any other value
	 * gets an error response and is not forwarded to the library.
	 */
	private static final String LAN_NOTI_READ_RESULT_LATER = "kNoticeReadResultLater";
	private static final String LAN_NOTI_READ_RESULT_DONT_SHOW = "kNoticeReadResultDontShow";
	
	private static final String LAN_NOTI_METHOD_NOTI_POLLING = "LAN_NOTI_METHOD_NOTI_POLLING";
	private static final String LAN_NOTI_METHOD_IS_START = "isStart";
	private static final String LAN_NOTI_METHOD_INTERVAL = "interval";
	
	private static final String LAN_NOTI_METHOD_NOTI_SHOW_STARTUP = "LAN_NOTI_METHOD_NOTI_SHOW_STARTUP";
	private static final String LAN_NOTI_METHOD_SHOW_STARTUP_NOTICE = "showStartUpNotice";
	
	private static final String LAN_NOTI_METHOD_POPUP_ANDROID = "LAN_NOTI_METHOD_POPUP_ANDROID";
	private static final String LAN_NOTI_ANDROID_POPUP_TITLE = "title";
	private static final String LAN_NOTI_ANDROID_POPUP_CONTENT = "content";
	private static final String LAN_NOTI_ANDROID_POPUP_URL = "url";
	
	private static final String LAN_BOARD_CATEGORY = "boardCategory";
	private static final String LAN_BOARD_DOCUMENTID = "documentId";
	
	private static final String LAN_BOARD_METHOD_DETAIL_CONTENT_DATA = "LAN_BOARD_METHOD_DETAIL_CONTENT_DATA";
	private static final String LAN_BOARD_METHOD_SHOW_MODAL_DETAIL_CONTENT = "LAN_BOARD_METHOD_SHOW_MODAL_DETAIL_CONTENT"; 
	private static final String LAN_BOARD_METHOD_NEW_COUNT = "LAN_BOARD_METHOD_NEW_COUNT"; 
	private static final String LAN_BOARD_METHOD_SHOW_MODAL = "LAN_BOARD_METHOD_SHOW_MODAL";
	private static final String LAN_BOARD_METHOD_LIST = "LAN_BOARD_METHOD_LIST";
	
	
	/**
	 * These are the integer codes expected in the noticeOption array, which
	 * getNoticeOptionFromJson maps to NotificationType values. They are switch case labels, so
	 * every code must stay distinct.
	 */
	private static final int OPTION_IOS_kForceupdate = 0;	    // 강제 업데이트
	private static final int OPTION_IOS_kMaintenance = 1;	   // 점검
	private static final int OPTION_IOS_kUpdate = 2;		   //  선택 업데이트
	private static final int OPTION_IOS_kSystem = 3;		   //  시스템 공지
	private static final int OPTION_IOS_kPage = 4;			   //  수시 페이지
	private static final int OPTION_IOS_kBanner = 5;		   //  배너
	private static final int OPTION_IOS_kUnknown = 0x63;		   //  정의되지 않음
	
	/**
	 * This field is static and shared by all calls. init replaces it, and while it is null, popup
	 * requests are silently dropped.
	 */
	private static ForceExitListener mExitListener = null;
	
	/**
	 * The param string must be the text of a JSON object. Parsing and the cast run before the try
	 * block, so a failure there propagates to the caller instead of producing a response. After
	 * that, any missing or mistyped field throws inside the try, and the catch replies with its
	 * message.
	 */
	public static void notice(final String key, String param) {
		JsonParser parser = new JsonParser();
		JsonObject paramObj = (JsonObject) parser.parse(param);
		try {
			String method = paramObj.get(LAN_METHOD).getAsString();
			
			if (method.equals(LAN_NOTI_METHOD_SHOWNOTI)) {
				// useRemote is optional and defaults to true when the key is absent. If the key is
				// present but not a boolean, getAsBoolean throws, and the catch block reports the
				// error.
				boolean remoteCall = true;
				if (paramObj.has(LAN_NOTI_METHOD_USE_REMOTE)) {
					remoteCall = paramObj.get(LAN_NOTI_METHOD_USE_REMOTE).getAsBoolean();
				}
				
				NoticeOption noticeOption = getNoticeOptionFromJson(paramObj);
				
				showNotices(key, remoteCall, noticeOption);
			} else if (method.equals(LAN_NOTI_METHOD_NOTI_LIST)) {
				boolean remoteCall = true;
				if (paramObj.has(LAN_NOTI_METHOD_USE_REMOTE)) {
					remoteCall = paramObj.get(LAN_NOTI_METHOD_USE_REMOTE).getAsBoolean();
				}
				NoticeOption noticeOption = getNoticeOptionFromJson(paramObj);				
				getNotices(key, remoteCall, noticeOption);
			} else if (method.equals(LAN_NOTI_METHOD_ON_SHOW_NOTIFICATION)) {
				onReadNotification(key, paramObj.get(LAN_NOTI_METHOD_NOTI_ID).getAsLong(), paramObj.get(LAN_NOTI_METHOD_READ_RESULT).getAsString());
			} else if (method.equals(LAN_NOTI_METHOD_NOTI_POLLING)) {
				// isStart is required. If it is true, interval is read as a double and cast to
				// long, which truncates it: 2.9 becomes 2, and 0.5 becomes 0.
				if (paramObj.get(LAN_NOTI_METHOD_IS_START).getAsBoolean()) {
					double interval = paramObj.get(LAN_NOTI_METHOD_INTERVAL).getAsDouble();
					startNoticePolling(key, (long)interval);
				} else {
					stopNoticePolling(key);
				}
			} else if (method.equals(LAN_NOTI_METHOD_NOTI_SHOW_STARTUP)) {
				setStartup(key, paramObj.get(LAN_NOTI_METHOD_SHOW_STARTUP_NOTICE).getAsBoolean());
			} else if (method.equals(LAN_BOARD_METHOD_DETAIL_CONTENT_DATA)) 
			{
				// ignored here, no response is sent
			} else if (method.equals(LAN_NOTI_METHOD_POPUP_ANDROID)) {
				showNoticePopupForAndroid(key, paramObj.get(LAN_NOTI_ANDROID_POPUP_TITLE).getAsString()
						, paramObj.get(LAN_NOTI_ANDROID_POPUP_CONTENT).getAsString()
						, paramObj.get(LAN_NOTI_ANDROID_POPUP_URL).getAsString());
			} else {
				// Unlike the other error paths, this reply is a JSON-encoded plain string, not a
				// NativeJsonResponseGenerator envelope.
				AppToCocos2dx.response(key,
						new Gson().toJson("no method : "+method));
			}
		} catch (Exception e) {
			LogObjects.MAIN_LOG.debug("LAN exception : "+e.getMessage());
			AppToCocos2dx.response(key,
					new Gson().toJson("json get exception : "+e.getMessage()));
		}
		
	}
	
	/**
	 * The library call is wrapped in a Runnable posted to the main looper, so it runs on the main
	 * thread whatever thread invoked notice. This method returns at once, and the response is sent
	 * only when the callback fires.
	 */
	private static void showNotices(final String key, final boolean remoteCall
			, final NoticeOption noticeOption) {
		
		Runnable r = new Runnable() {
			public void run() {
				LineNotice.showNotices(remoteCall, noticeOption
						, new LineNoticeCallback<UnifiedNotices>() {
							public void onResult(boolean isSuccess
									, NoticeCallbackResult<UnifiedNotices> result) {
								if (isSuccess) {
									UnifiedNotices unifiedResult = result.getData();
									// Success is reported only when all three sub-results (app
									// info, new count and notification) succeeded. Any single
									// failure routes to the error branch, even though isSuccess is
									// true.
									if (unifiedResult.appInfoResult && unifiedResult.newCountResult 
											&& unifiedResult.notificationResult) {
										JsonElement jsonElement = new Gson().toJsonTree(unifiedResult);
										
										// whitelist 추가
										boolean isWhiteListUser = LineNotice.isWhitelistUser();
										// Gson serializes a non-null object to a JsonObject, so
										// this cast holds. The added isWhiteListUser field is sent
										// alongside the serialized UnifiedNotices fields.
										JsonObject obj = (JsonObject)jsonElement;
										obj.addProperty("isWhiteListUser", isWhiteListUser);
										
										AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString(obj));
									} else {
										// The error text joins the failing parts' errors, each
										// followed by a space except the last. For example, an
										// app-info error "A" plus a notification error "N" gives
										// "A N".
										StringBuilder sb = new StringBuilder();
										
										if (!unifiedResult.appInfoResult) {
											sb.append(unifiedResult.appInfoError.toString()).append(" ");
										}
										if (!unifiedResult.newCountResult 
												&& unifiedResult.newCountError != null) {
											sb.append(unifiedResult.newCountError.toString()).append(" ");
										}
										if (!unifiedResult.notificationResult) {
											sb.append(unifiedResult.notificationError.toString());
										}
										String errMsg = sb.toString();
										AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString(errMsg));									
									}
								} else {
									// If the library supplies no error object, the reply carries
									// an empty error message.
									String errMsg = "";
									NoticeException error = result.getError();
									if (error != null) {
										 errMsg = error.toString();
									}
									
									AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString(errMsg));
								}
							}
				
						});

			}
		};
		
	    Handler handler = new Handler(Looper.getMainLooper());
		handler.post(r);    
	}
	

	/**
	 * This method follows the same flow as showNotices but calls LineNotice.getNotices. It also
	 * null-checks each sub-error before appending, so missing errors are simply left out of the
	 * joined message.
	 */
	private static void getNotices(final String key, final boolean remoteCall
			, final NoticeOption noticeOption) {
		
		Runnable r = new Runnable() {
			public void run() {
				LineNotice.getNotices(remoteCall, noticeOption
						, new LineNoticeCallback<UnifiedNotices>() {
							public void onResult(boolean isSuccess
									, NoticeCallbackResult<UnifiedNotices> result) {
								if (isSuccess) {
									UnifiedNotices unifiedResult = result.getData();
									if (unifiedResult.appInfoResult && unifiedResult.newCountResult 
											&& unifiedResult.notificationResult) {
										JsonElement jsonElement = new Gson().toJsonTree(unifiedResult);
										
										// whitelist 추가
										boolean isWhiteListUser = LineNotice.isWhitelistUser();
										
										JsonObject obj = (JsonObject)jsonElement;
										obj.addProperty("isWhiteListUser", isWhiteListUser);
										
										LogObjects.TEST.debug(NativeJsonResponseGenerator.getSuccessJsonString(obj));
										AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString(obj));
									} else {
										StringBuilder sb = new StringBuilder();
										
										if (!unifiedResult.appInfoResult 
												&& unifiedResult.appInfoError != null) {
											sb.append(unifiedResult.appInfoError.toString()).append(" ");
										}
										if (!unifiedResult.newCountResult 
												&& unifiedResult.newCountError != null) {
											sb.append(unifiedResult.newCountError.toString()).append(" ");
										}
										if (!unifiedResult.notificationResult
											&& unifiedResult.notificationError != null) {
											sb.append(unifiedResult.notificationError.toString());
										}
										String errMsg = sb.toString();
										AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString(errMsg));									
									}
								} else {
									String errMsg = "";
									NoticeException error = result.getError();
									if (error != null) {
										 errMsg = error.toString();
									}
									
									AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString(errMsg));
								}
							}
				
						});

			}
		};
		
	    Handler handler = new Handler(Looper.getMainLooper());
		handler.post(r);    
	}
	
	/**
	 * This method always returns a NoticeOption. If noticeOption is missing or not an array, the
	 * option has no showing types added. For example, [0, 5] adds forceupdate and then banner. A
	 * code matching no case, such as 7, is skipped without error. A non-numeric element makes
	 * getAsInt throw, and that exception reaches notice's catch block.
	 */
	private static NoticeOption getNoticeOptionFromJson(JsonObject json) {
		NoticeOption noticeOption = new NoticeOption();
		
		if (json.has(LAN_NOTI_METHOD_NOTICE_OPTION)
				&& json.get(LAN_NOTI_METHOD_NOTICE_OPTION).isJsonArray()) {
			JsonArray optionArray = json.get(LAN_NOTI_METHOD_NOTICE_OPTION).getAsJsonArray();
			int size = optionArray.size();
			
			for (int i = 0 ; i < size ; i++) {
				JsonElement elem = optionArray.get(i);
				int flag = elem.getAsInt();
				
				switch (flag) {
					case OPTION_IOS_kBanner :
						noticeOption.addShowingType(NotificationType.banner);
						break;
					case OPTION_IOS_kForceupdate :
						noticeOption.addShowingType(NotificationType.forceupdate);
						break;
					case OPTION_IOS_kMaintenance :
						noticeOption.addShowingType(NotificationType.maintenance);
						break;
					case OPTION_IOS_kPage :
						noticeOption.addShowingType(NotificationType.page);
						break;
					case OPTION_IOS_kSystem :
						noticeOption.addShowingType(NotificationType.system);
						break;
					case OPTION_IOS_kUpdate :
						noticeOption.addShowingType(NotificationType.update);
						break;
					case OPTION_IOS_kUnknown :
						noticeOption.addShowingType(NotificationType.undefined);
						break;
				}
			}
		}
		
		return noticeOption;
	}
	
	/**
	 * The library is informed only for the two known read results. The success reply is sent after
	 * that call returns, and the early return keeps an unknown value from getting both an error
	 * and a success reply.
	 */
	private static void onReadNotification(String key, long notiId, String readResult) {
		if (readResult.equals(LAN_NOTI_READ_RESULT_DONT_SHOW)) {
			LineNotice.onReadNotification(notiId, NotificationReadResult.DONT_SHOW_AGAIN);
		} else if (readResult.equals(LAN_NOTI_READ_RESULT_LATER)) {
			LineNotice.onReadNotification(notiId, NotificationReadResult.LATER);
		} else {
			AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString("Unknown LAN_NOTI_METHOD_READ_RESULT"));
			return ;
		}
		
		AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString());
	}
	
	/**
	 * The interval arrives here already truncated by the cast in notice, and it is passed through
	 * unchanged.
	 */
	private static void startNoticePolling(String key, long minute) {
		LineNotice.startNoticePolling(minute);
		
		AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString());
	}
	
	private static void stopNoticePolling(String key) {
		LineNotice.stopNoticePolling();
		
		AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString());
	}
	
	/**
	 * The success reply is sent right after the config setter, with no callback involved.
	 */
	private static void setStartup(String key, boolean startup) {
		LineNoticeConfig.setStartup(startup);
		
		AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString());
	}

	/**
	 * board has the same parse-then-dispatch structure as notice. Every branch requires
	 * boardCategory, and the detail branches also need documentId. A missing key throws
	 * NullPointerException, which becomes an error response with the exception message.
	 */
	public static void board(String key, String param) {
		JsonParser parser = new JsonParser();
		JsonObject paramObj = (JsonObject) parser.parse(param);

		try
		{
			String method = paramObj.get(LAN_METHOD).getAsString();
			
			if (method.equals(LAN_BOARD_METHOD_LIST)) {
				getBoardList(key, paramObj.get(LAN_BOARD_CATEGORY).getAsString());
			} else if (method.equals(LAN_BOARD_METHOD_SHOW_MODAL_DETAIL_CONTENT)) {
				showBoardContent(key, paramObj.get(LAN_BOARD_CATEGORY).getAsString(), paramObj
						.get(LAN_BOARD_DOCUMENTID).getAsString());
			} else if (method.equals(LAN_BOARD_METHOD_SHOW_MODAL)) {
				showBoard(key, paramObj.get(LAN_BOARD_CATEGORY).getAsString());
			} else if (method.equals(LAN_BOARD_METHOD_NEW_COUNT)) {
				getBoardNewCount(key, paramObj.get(LAN_BOARD_CATEGORY).getAsString());
			} else if (method.equals(LAN_BOARD_METHOD_DETAIL_CONTENT_DATA)) {
				getBoardContent(key, paramObj.get(LAN_BOARD_CATEGORY).getAsString(), paramObj
						.get(LAN_BOARD_DOCUMENTID).getAsString());
			} else {
				AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString("no method : "
						+ method));
			}
		} catch (Exception e) {
			LogObjects.MAIN_LOG.debug("LAN exception : " + e.getMessage());
			AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString("json get exception : "
					+ e.getMessage()));
		}
	}
	
	/**
	 * Both show methods reply with success as soon as the library call returns, without waiting
	 * for any callback.
	 */
	private static void showBoard(String key, String category) {
		LineNotice.showBoard(category);

		AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString());
	}

	private static void showBoardContent(String key, String category, String id) {
		LineNotice.showBoardContent(category, id);

		AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString());
	}

	/**
	 * The DocumentList is serialized with Gson and wrapped as the success payload. The work is
	 * posted to the main looper, and the response is sent later from the callback.
	 */
	private static void getBoardList(final String key, final String category) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				LineNotice.getBoardList(category, 0, new LineNoticeCallback<DocumentList>() {

					public void onResult(boolean isSuccess, NoticeCallbackResult<DocumentList> result) {
						
						if (isSuccess) {
							DocumentList docList = result.getData();
							JsonElement jsonElement = new Gson().toJsonTree(docList);
							AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString(jsonElement));
						} else {
							AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString(result
									.getError().toString()));
						}
					}
				});
			}
		});
	}

	private static void getBoardContent(final String key, final String category, final String id) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				LineNotice.getBoardContent(category, id, new LineNoticeCallback<DocumentContent>() {
					public void onResult(boolean isSuccess, NoticeCallbackResult<DocumentContent> result) {
						if (isSuccess) {
							DocumentContent doc = result.getData();
							JsonElement jsonElement = new Gson().toJsonTree(doc);
							AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString(jsonElement));
						} else {
							AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString(result
									.getError().toString()));
						}
					}
				});
			}
		});
	}

	/**
	 * The reply JSON is built by hand, not with NativeJsonResponseGenerator. A new count of 3
	 * yields {"result":true,"resCode":200, "response":{"count":3}}.
	 */
	static void getBoardNewCount(final String key, final String category) {

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				LineNotice.getBoardNewCount(category, new LineNoticeCallback<BoardNewCount>() {

					public void onResult(boolean isSuccess, NoticeCallbackResult<BoardNewCount> result) {

						if (isSuccess) {
							BoardNewCount cnt = result.getData();
							LogObjects.TEST.debug("Board New Count : "+cnt.toString());
							
							String countResult = "{\"result\":true,\"resCode\":200, \"response\":{\"count\":"+cnt.getNewCount()+"}}";
							
							LogObjects.TEST.debug(countResult);
							AppToCocos2dx.response(key, countResult);
							
						} else {
							AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString(result
									.getError().toString()));
						}

					}
				});
			}
		});
	}

	/**
	 * The param argument is not read. The request only fetches app info, and on success it returns
	 * the serialized AppInfoData.
	 */
	public static void appInfo(final String key, String param) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				LineNotice.getAppInfo(new LineNoticeCallback<AppInfoData>() {
					public void onResult(boolean isSuccess, NoticeCallbackResult<AppInfoData> result) {
						if (isSuccess) {
							AppInfoData info = result.getData();
							JsonElement jsonElement = new Gson().toJsonTree(info);

							AppToCocos2dx.response(key,
									NativeJsonResponseGenerator.getSuccessJsonString(jsonElement));
						} else {
							AppToCocos2dx.response(key, NativeJsonResponseGenerator.getErrJsonString(result
									.getError().toString()));
						}
					}
				});
			}
		});
	}
	
	/**
	 * This method sets the notice phase from the app's phase, then applies each optional setting
	 * only when its key exists and is not JSON null. Settings run in order and are not rolled
	 * back, so if a later field throws, the earlier ones remain applied and the reply is an error.
	 * A success reply is sent only after every step completes.
	 */
	public static void setNotiValues(String key, String param) {
		JsonParser parser = new JsonParser();
		JsonObject paramObj = (JsonObject) parser.parse(param);
		try {
		    /*
		     * phase
		     */
		    Phase phase = AppConfig.getPhase();
		    // ALPHA and BETA map to the matching notice phases. RC and every other phase map to
		    // REAL.
		    switch (phase) {
		        case ALPHA:
		            LineNoticeConfig.setPhase(LineNoticePhase.ALPHA);
		            break;
		        case BETA:
		            LineNoticeConfig.setPhase(LineNoticePhase.BETA);
		            break;
		        case RC:
		            LineNoticeConfig.setPhase(LineNoticePhase.REAL);
		            break;
		        default:
		            LineNoticeConfig.setPhase(LineNoticePhase.REAL);
		            break;
		    }
		    
			/*
			 * isNewly
			 */
			if (paramObj.has("isNewly") && !paramObj.get("isNewly").isJsonNull()) {
                LineNoticeConfig.setIsNewly(paramObj.get("isNewly").getAsBoolean());
                LogObjects.LAN.debug("setNewly "+ paramObj.get("isNewly").getAsString());
            } 
		    /*
		     * userId
		     */
			if (paramObj.has("userId") && !paramObj.get("userId").isJsonNull()) {
			    LineNoticeConfig.setUserId(paramObj.get("userId").getAsString());
			    LogObjects.LAN.debug("setUserId "+ paramObj.get("userId").getAsString());
			}
			/*
			 * countryCode
			 */
			if (paramObj.has("countryCode") && !paramObj.get("countryCode").isJsonNull()) {
			    LineNoticeConfig.setCountry(paramObj.get("countryCode").getAsString());
                LogObjects.LAN.debug("setCountryCode "+ paramObj.get("countryCode").getAsString());
			}
			/*
			 * languageCode
			 */
			if (paramObj.has("languageCode") && !paramObj.get("languageCode").isJsonNull()) {
			    LineNoticeConfig.setLanguage(paramObj.get("languageCode").getAsString());
                LogObjects.LAN.debug("setLanguageCode "+ paramObj.get("languageCode").getAsString());
			}
			/*
			 * timeout (seconds, 10 when not a number)
			 */
			if (paramObj.has("timeout") && !paramObj.get("timeout").isJsonNull()) {
			    // The timeout is read as a string, parsed as seconds and passed on in
			    // milliseconds. "15" becomes 15000, while "abc" or 15.5 (which reads as "15.5")
			    // fails to parse and falls back to 10, giving 10000.
			    int timeoutInSec = 10;
			    try {
			        timeoutInSec = Integer.parseInt(paramObj.get("timeout").getAsString());
			    } catch (NumberFormatException nfe) {
			        timeoutInSec = 10;
			    }
			    LineNoticeConfig.setConnectionTimeout(timeoutInSec * 1000);
			}
			/*
			 * extras
			 */
			if (paramObj.has("extras") && !paramObj.get("extras").isJsonNull()) {
			    // extras must be a JSON object, otherwise getAsJsonObject throws. The anonymous
			    // TypeToken subclass keeps the HashMap<String, String> generic type available at
			    // runtime, so Gson can build a String-to-String map.
			    JsonObject hashMapObj = paramObj.get("extras").getAsJsonObject();
			    HashMap<String, String> map = new Gson().fromJson(hashMapObj,
			            new TypeToken<HashMap<String, String>>() {
                                private static final long serialVersionUID = -998065923905484190L;
                            }.getType());
			    LineNoticeConfig.setExtras(map);
			}
		} catch (Exception e) {
            LogObjects.MAIN_LOG.debug("LAN exception : "+e.getMessage());
            AppToCocos2dx.response(key,
                    NativeJsonResponseGenerator.getErrJsonString("json get exception : "+e.getMessage()));
            return;
        }
		
		// 정상 콜.
		AppToCocos2dx.response(key, NativeJsonResponseGenerator.getSuccessJsonString());
	}
	
	/**
	 * No response is ever sent for this key. The call only forwards title, content and url to the
	 * listener registered with init, and it does nothing while no listener is set.
	 */
	public static void showNoticePopupForAndroid(String key, String title, String content, String url) {
		if (mExitListener != null) {
			mExitListener.onForceExit(title, content, url);
		}
	}
	
	/**
	 * The listener is stored in a static field. A later call replaces it, and passing null turns
	 * off popup handling.
	 */
	public static void init(ForceExitListener blockListener) {
		mExitListener = blockListener;
	}
}
