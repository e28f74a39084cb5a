/*
 * Hosts the cocos2d-x game view and connects it to platform services. onCreate checks for OpenGL
 * ES 2.0, builds a full-screen GL surface, starts in-app billing setup and native logging, then
 * adds a hidden notice banner and notice callbacks that answer the native side. onPause and
 * onResume are a pair: the GL view, the unlock receiver and the push receiver are paused,
 * unregistered or removed together and restored together, unless setSkipPause marks one cycle to
 * be skipped. Facebook sign-up state crosses the lifecycle through FacebookAuthAPI flags. Fatal
 * conditions end in alertAndExit, which terminates the process after the user confirms.
 */
package com.linecorp.LGBUBBLEFB.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.AdX.tag.AdXConnect;
import com.facebook.Session;
import com.google.gson.Gson;
import com.linecorp.LGBUBBLEFB.HostUrl;
import com.linecorp.LGBUBBLEFB.LineBubbleConstants;
import com.linecorp.LGBUBBLEFB.R;
import com.linecorp.LGBUBBLEFB.activity.module.LitmusModule;
import com.linecorp.LGBUBBLEFB.cocos2dx.AppToCocos2dx;
import com.linecorp.LGBUBBLEFB.cocos2dx.Cocos2dxToApp;
import com.linecorp.LGBUBBLEFB.cocos2dx.LANCocos2dxToApp;
import com.linecorp.LGBUBBLEFB.cocos2dx.handler.ForceExitListener;
import com.linecorp.LGBUBBLEFB.cocos2dx.model.LoginData;
import com.linecorp.LGBUBBLEFB.facebook.FacebookAuthAPI;
import com.linecorp.LGBUBBLEFB.push.PushController;
import com.linecorp.LGBUBBLEFB.push.PushReceiver;
import com.linecorp.LGBUBBLEFB.push.data.PushData;
import com.linecorp.LGBUBBLEFB.push.view.OnlinePushShowingHelper;
import com.linecorp.LGBUBBLEFB.receiver.ScreenReceiver;
import com.linecorp.LGBUBBLEFB.test.TestActivity;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;

import java.util.HashMap;
import java.util.Map;

import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.common.android.billing.InAppBilling;
import jp.quatenex.common.android.billing.PG;
import jp.quatenex.common.android.billing.google.BillingManagerGooglePlugin;
import jp.quatenex.common.android.billing.google.GoogleConfig;
import jp.quatenex.common.android.billing.google.iab3.IabHelper;
import jp.quatenex.common.android.billing.google.iab3.IabResult;
import jp.quatenex.common.android.notice.AbstractLineNoticeListener;
import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.view.BannerView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class BubblePlay extends Cocos2dxActivity implements LitmusModule.LitmusDetectListener, BannerView.BannerEventListener {
	/**
	 * When true, the next onPause leaves the GL view, unlock receiver and push receiver as they
	 * are. The next onResume clears the flag and returns early, so the skipped pause is not
	 * followed by a second registration.
	 */
	private boolean bSkipPause = false;
	private LitmusModule mLitmusModule = null;
	
	private BroadcastReceiver mReceiver;
	private IntentFilter mFilter;
	
	/**
	 * Shared by the tamper-check module and the notice bridge, so either one can show the blocking
	 * alert and end the process.
	 */
	private ForceExitListener mForceExitListener = new ForceExitListener() {
		@Override
		public void onForceExit(String title, String contents, String url) {
			alertAndExit(title, contents, url);
		}
	};

    /**
     * Set by onNewIntent when the activity is brought back with an ACTION_MAIN intent. onResume
     * reads it once to decide whether a pending Facebook auth is kept, then resets it.
     */
    private boolean bReLaunchFromMain = false;

    private BillingManagerGooglePlugin mPlugin;

    /////////////////////////////////////////////////////////////////////////
    // Push Handler
    /////////////////////////////////////////////////////////////////////////
    private OnlinePushShowingHelper notificationHelper = new OnlinePushShowingHelper();
    /**
     * Added in onResume or by the unlock listener and removed in onPause. Each push it receives is
     * shown as a notification view when onReceivePush returns true.
     */
    private PushReceiver pushReceiver = new PushReceiver() {

        @Override
        public void onReceivePush(PushData push) {
            if (BubblePlay.this.onReceivePush(push) == true) {
                notificationHelper.showNotificationView(BubblePlay.this, push);
            }
        }

        @Override
        public void onDeviceRegistered(String token) {
        }
    };
    /**
     * Always returns true, so every push reaching the receiver gets a notification view; a false
     * result would suppress it.
     */
    public boolean onReceivePush(PushData push) {
        return true;
    }
    /////////////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The tamper-detection module is built only when the constant enables it, and at most once
		// per instance. Its detections come back through the onDetect callbacks further down.
		if (LineBubbleConstants.LITMUS_ON) {
			if (mLitmusModule == null) {
				mLitmusModule = new LitmusModule(mForceExitListener);
				mLitmusModule.setListener(this);
				mLitmusModule.onCreate(this);
			}
		}
		
		// Only ACTION_USER_PRESENT is filtered, which is the user dismissing the lock screen. The
		// listener then does the GL and push resume that onResume holds back while the keyguard is
		// up. The receiver is registered in onResume, not here.
		mFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		mReceiver = new ScreenReceiver(new ScreenReceiver.ScreenListener() {
		
			@Override
			public void onScreen() {
				LogObjects.MAIN_LOG.debug("RESUME!!!!!");
				if (mGLView != null) {
					mGLView.onResume();
				}
                // RESUME push handler
                PushController.addPushReceiver(BubblePlay.this, pushReceiver);
			}
		});
		
		// In App Billing Init.
		mPlugin = (BillingManagerGooglePlugin)PG.GOOGLE.getPlugin();
		
		// Setup runs asynchronously and its result is only logged, so a failure does not stop the
		// game. Purchase results later arrive through handleActivityResult in onActivityResult.
		mPlugin.setupIAB(this, new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					LogObjects.MAIN_LOG.debug("setupIAB success");
				} else {
					LogObjects.MAIN_LOG.error("setupIAB fail " + result.getResponse() + " " + result.getMessage());
				}

			}
		});
		
		// Without ES 2.0 the game cannot render, so the user sees an alert and the process ends on
		// confirmation. initLANSetting still runs afterwards in both branches.
		if (this.detectOpenGLES20()) {
			
			try {
				String packageName = getApplication().getPackageName();
				super.setPackageName(packageName);
				
				// FrameLayout
		        ViewGroup.LayoutParams framelayout_params =
		            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
		                                       ViewGroup.LayoutParams.FILL_PARENT);
		        // The GL surface sits in its own FrameLayout, which becomes the content view, so
		        // later overlays such as the banner can be stacked above it.
		        FrameLayout framelayout = new FrameLayout(this);
		        framelayout.setLayoutParams(framelayout_params);
		        
				mGLView = new Cocos2dxGLSurfaceView(this);
				mGLView.bringToFront();
				framelayout.addView(mGLView);				
				
				// OpenGL ES 2.0 context
				mGLView.setEGLContextClientVersion(2);
		        // Above API 8 an explicit config is requested: RGB 5-6-5, no alpha, a 16-bit depth
		        // buffer and an 8-bit stencil buffer.
		        if (android.os.Build.VERSION.SDK_INT > 8) {
					mGLView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		        }
		        mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());

		        setContentView(framelayout);

				Cocos2dxToApp.getInstance().initHandler(this);
		        
				// If reading the version name or starting native logging fails, the error is only
				// logged and the game continues.
				try {
					String appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					AppToCocos2dx.nativeNeloInit(HostUrl.getNeloAppId(), appVersion, HostUrl.getNeloServerUrl(), HostUrl.getNeloNdkServerPort(), android.os.Build.MODEL);

				} catch (Exception e) {
					LogObjects.MAIN_LOG.debug(e);
				}
			} catch (LinkageError e) {
				// A LinkageError in the setup above, such as a native library failing to link,
				// shows the crash message and ends the process.
				alertAndExit("Notification", getString(R.string.INIT_CRASH_MSG), "");
			}
			
		} else {
			alertAndExit("Notification", getString(R.string.ROOTING_MSG), "");
		}

		
		initLANSetting();
	}

	
	/**
	 * Registers the custom notice board, adds a hidden bottom banner over the game view and wires
	 * notice callbacks to the native side. It runs after the content view is set, so
	 * android.R.id.content already holds the game layout.
	 */
	private void initLANSetting()
	{
		LineNoticeConfig.setBoardActivity(LANCustomBoardActivity.class);
		
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        
        // The banner is 320x70 dp converted to pixels, with +0.5 rounding to the nearest value. At
        // density 1.5, 320*1.5+0.5 = 480.5 gives 480 px wide, and 70*1.5+0.5 = 105.5 gives 105 px
        // high.
        final float scale = getResources().getDisplayMetrics().density;
	    
	    params.width = (int) (320 * scale + 0.5f);
	    params.height = (int)( 70 * scale + 0.5f);
	    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // Kept in a static field so the notice callbacks can reach it. It starts GONE and becomes
        // visible only through onShowBanner.
        banner = new BannerView(this);
        banner.setLayoutParams(params);
        banner.setVisibility(View.GONE);
        banner.setOnBannerEventListener(this);
        // Added to the content FrameLayout after the game layout, so it draws above the GL view.
        FrameLayout layout = (FrameLayout)findViewById(android.R.id.content); 
		layout.addView(banner);
		
		LineNotice.setNoticeListener(new AbstractLineNoticeListener() {
			@Override
			public void onShowBanner(NotificationData notiData) {
				
				
				LogObjects.TEST.debug("onShowBanner!!!!!!!!!");
				banner.showBanner(notiData);
			}
			
			@Override
			public void onMoveTaskToBack() {}
			
			
			@Override
			public void onFinishShowNotifications() {
				
				// Tells the native side that notice display has finished, sending the JSON
				// {"result":true} that Gson builds from a one-entry map.
				Map<String, Boolean> resultDic = new HashMap<String, Boolean>();
				resultDic.put("result", Boolean.TRUE);
				Gson gson = new Gson();
				String jsonStr = gson.toJson(resultDic);

				AppToCocos2dx.response("onFinishShowNotiAndroid", jsonStr);
			}

			@Override
			public void onReceiveAppLink(String aPushValue) {

			}
		});
		
		// Gives the native notice bridge the same force-exit path the tamper module uses.
		LANCocos2dxToApp.init(mForceExitListener);
	}

	@Override
	protected void onStart() {
		LogObjects.MAIN_LOG.debug("LineBubble onStart");
		super.onStart();


	}
	
	protected void onStop() {
		LogObjects.MAIN_LOG.debug("LineBubble onStop");

		super.onStop();
	}
	
	/**
	 * Routes results in order: first the active Facebook session, then purchase results to the
	 * billing plugin, then terms-of-use results. Any other request that returns null data is
	 * reported to the native side as a terms-of-use cancel for "login" with an empty LoginData.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogObjects.MAIN_LOG.debug("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
		
		if(Session.getActiveSession() != null)
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		
		// Any returning activity clears a pending Facebook auth, whichever request it answered.
		FacebookAuthAPI.getInstance().setPendingAuth(false);
		
		if (requestCode == GoogleConfig.requestCodePurchase) {
			BillingManagerGooglePlugin mgmp = (BillingManagerGooglePlugin)PG.GOOGLE.getPlugin();
			mgmp.handleActivityResult(requestCode, resultCode, data);
			
		} else {
			if (data != null) {
		
				// The terms-of-use request carries KEY/VALUE extras. OK maps to success and CANCELED
				// to cancel, and any other result code is ignored.
				if (requestCode == LineBubbleConstants.RESULT_CODE_TEARMS_OF_USE) {
					
					String key = data.getStringExtra(LineBubbleConstants.INTENT_COCOS2DX_KEY);
					String value = data.getStringExtra(LineBubbleConstants.INTENT_COCOS2DX_VALUE);
					
					if (resultCode == Activity.RESULT_OK) {
						Cocos2dxToApp.tearmsOfUseSuccess(key, value);
					} else if (resultCode == Activity.RESULT_CANCELED) {
						Cocos2dxToApp.tearmsOfUseCancel(key, value);
					}
	
				} 
			} else {
				LogObjects.MAIN_LOG.debug("onActivityResult data null");
				// The account and user-type values are empty strings, so the native side receives
				// a login payload with no account.
				LoginData loginData = new LoginData();
				loginData.setLb_ac("");
				loginData.setUserType("");
				Gson gson = new Gson();
				Cocos2dxToApp.tearmsOfUseCancel("login", gson.toJson(loginData));
			}
		}
	}
	
	/**
	 * Undoes what onResume set up: pauses rendering, unregisters the unlock receiver and detaches
	 * the push receiver. Exceptions are caught and logged, so the pause always completes.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		LogObjects.MAIN_LOG.debug("LineBubble onPause");
		if (!bSkipPause) {
			if (mGLView != null) {
				mGLView.onPause();
			}
			try {
				unregisterReceiver(mReceiver);
                // PAUSE push handler
                PushController.removePushReceiver(this, pushReceiver);
            } catch(Exception e) {
				LogObjects.MAIN_LOG.error(e.getMessage(), e);
			}
			
			// A sign-up that is about to run is turned into a pending auth as the activity leaves
			// the foreground. onActivityResult, or onResume without a relaunch, clears it later.
			if(FacebookAuthAPI.getInstance().isWillExecuteSingUpApp()) {
				FacebookAuthAPI.getInstance().setPendingAuth(true);
				FacebookAuthAPI.getInstance().setWillExecuteSingUpApp(false);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		LogObjects.MAIN_LOG.debug("LineBubble onResume");
		
		if (LineBubbleConstants.LITMUS_ON) {
			if (mLitmusModule != null) {
				mLitmusModule.onResume();
			}
		}
		// A pending Facebook auth is kept only when the activity was relaunched with ACTION_MAIN;
		// otherwise it is cleared here. The relaunch flag is reset on every resume.
		if(bReLaunchFromMain) {
			LogObjects.MAIN_LOG.debug("onResume IN MAIN!!!");

		} else {
			if(FacebookAuthAPI.getInstance().isPendingAuth())
				FacebookAuthAPI.getInstance().setPendingAuth(false);
			
			LogObjects.MAIN_LOG.debug("onResume NOT MAIN");
		}
		
		bReLaunchFromMain = false;
		
		// After a skipped pause nothing was unregistered, so registering again would be a
		// duplicate. The flag is cleared and the rest of the method is skipped.
		if (bSkipPause) {
			bSkipPause = false;
			return;
		}
		
		try {
			registerReceiver(mReceiver, mFilter);
        } catch (Exception e) {
			LogObjects.MAIN_LOG.error(e.getMessage(), e);
		}
		// While the keyguard restricts input, the GL view stays paused and pushes stay detached.
		// The unlock receiver's listener resumes both once the user unlocks.
		KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		if (!keyguardManager.inKeyguardRestrictedInputMode()) {
			if (mGLView != null) {
				mGLView.onResume();
			}
            // RESUME push handler
            PushController.addPushReceiver(this, pushReceiver);
        }
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		if(null != intent) {
			
			// An ACTION_MAIN intent marks a relaunch for the next onResume. Every non-null intent
			// is then checked for a deep link.
			if(Intent.ACTION_MAIN.equalsIgnoreCase(intent.getAction())) {
				bReLaunchFromMain = true;
			}
			
			onHandleURL(intent);
		}
	}
	
	/**
	 * Deep-link handling: a non-empty ADXID query parameter is reported as a DeepLinkLaunch event,
	 * and a URI whose host is "alert" shows an OK-only dialog on the UI thread. Intents without
	 * data are ignored. A URI with host alert and ADXID=42 triggers both actions.
	 */
	private void onHandleURL(Intent intent) {

		LogObjects.MAIN_LOG.debug("intent " + intent);
		
		if (intent == null) return;
		if (intent.getData() == null) return;
		
		Uri data = intent.getData();
		if (data != null) {
		
			String adxId = data.getQueryParameter("ADXID");
			if (adxId != null && adxId.length() > 0) {
				AdXConnect.getAdXConnectEventInstance(getApplicationContext(), "DeepLinkLaunch", adxId, "");
			}
		}
		if ("alert".equals(data.getHost())) {
			
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
					AlertDialog alert = new AlertDialog.Builder(BubblePlay.this)
					.setMessage(BubblePlay.this.getResources().getString(R.string.alert_msg_sticker_require_attend))
					.setPositiveButton(BubblePlay.this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setCancelable(true).create();
					
					alert.show();
				}});

		}
	}
	
	/**
	 * Releases billing and then the tamper module before the base class tears down.
	 */
	@Override
	protected void onDestroy() {
		InAppBilling.onDestroyContext();
		mPlugin.disposeIab();
		if (mLitmusModule != null) {
			mLitmusModule.onDestroy();
		}
		super.onDestroy();
	}
	
	private boolean detectOpenGLES20() {
		ActivityManager am = (ActivityManager)
			getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info =
			am.getDeviceConfigurationInfo();
		// reqGlEsVersion holds the major version in its upper 16 bits and the minor version in its
		// lower 16 bits. So 0x20000 is 2.0, and 0x30000 (3.0) also passes.
		return (info.reqGlEsVersion >= 0x20000);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		
		LogObjects.MAIN_LOG.debug("LOW MEMORY DETECT!!");
		
		// mGLView is null when GL ES 2.0 was not detected.
		if (mGLView != null) {
			mGLView.onLowMemory();
		}
	}
	
	/**
	 * Marks exactly one following onPause/onResume pair to be skipped; see bSkipPause.
	 */
	public void setSkipPause() {
		bSkipPause = true;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		LogObjects.MAIN_LOG.debug("LineBubble onCreate");
		Intent i = new Intent(this, TestActivity.class);
		startActivity(i);
		overridePendingTransition(0, 0);
		return false;
	}

	@Override
	public void alertAndExit(String title, String contents, final String url) {
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(contents)
		.setCancelable(false)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				if (!StringUtils.isBlank(url)) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
					overridePendingTransition(0, 0);
				}
				BubblePlay.terminateProcess();
				
				
			}
		})
		.create().show();
	}

	@Override
	public void onDetectRooting() {}   
	
	@Override
	public void onDetectCheating() {
		alertAndExit("Notification", getString(R.string.cheating_popup_desc), "");
	}

	@Override
	public void onDetectModified() {
		alertAndExit("Notification", getString(R.string.cheating_popup_modified), "");
	}

	@Override
	public void onDetectBluestacks() {}


	/**
	 * Static, so the notice listener registered in initLANSetting can show it; it holds the banner
	 * of the most recently created instance.
	 */
	public static BannerView banner;

	@Override
	public void onBannerLink(String link) 
	{
		Toast.makeText(this, link, Toast.LENGTH_SHORT).show();	
	}
}
