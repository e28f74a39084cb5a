/*
 * Shows the popup notices gathered by PopupNoticeCheckLoopThread one at a time, always taking the
 * head of a list that PopupNoticeUtil.filterNoticeList re-filters before each display, and
 * finishes the activity when that list is empty. Normal, update, event-popup and maintenance
 * notices become dialogs from a DialogBuilder picked by rotation, while EVENT_PAGE notices appear
 * in a WebView screen built on first use, with a close button and a 'don't show again' control.
 * Each button, cancel or close handler records the notice through PopupNoticeUtil.addReadNoticeSeq
 * and then calls showNoticesByOrder again, which is how the screen moves on. The static flags
 * sIsRunning and sIsNeedUpdate and the static sInstance are shared across instances; onResume uses
 * sIsNeedUpdate to postpone a list refresh while a web page is on screen. Subclasses can supply a
 * custom web-view layout and a popup rotation by overriding two hooks.
 */
package jp.quatenex.common.android.popupnotice;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.commons.lang.LogObject;
import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeType;
import jp.quatenex.common.android.popupnotice.res.PopupNoticeResources;
import jp.quatenex.common.android.popupnotice.util.PopupNoticeUtil;
import jp.quatenex.common.android.popupnotice.view.DialogBuilder;
import jp.quatenex.common.android.popupnotice.view.RotatedDialogBuilder;
import jp.quatenex.common.android.popupnotice.view.RotatedFrameView;
import jp.quatenex.common.android.popupnotice.view.SystemDialogBuilder;

public class PopupNoticeShowingActivity extends Activity
{
	/**
	 * True from onCreate or a resume until the next onPause; the flag is static, so it describes
	 * whichever instance ran those callbacks last.
	 */
	protected static boolean isRunning()
	{
		return sIsRunning;
	}
	
	protected static void setRunning(boolean isRunning)
	{
		sIsRunning = isRunning;
	}
	
	/**
	 * Holds the instance that last ran onCreate and is set to null in onDestroy, so callers must
	 * expect null when no instance is alive.
	 */
	protected static PopupNoticeShowingActivity getInstance()
	{
		return sInstance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		sInstance = this;
		sIsRunning = true;

		// The language code selects every localized button and label string used below; when the
		// extra is missing, PopupNoticeConfig.DEFAULT_LANGUAGE is used.
		mLngCode = getIntent().getStringExtra(INTENT_PARAM_LNG_CODE);
		if (mLngCode == null) {
			mLngCode = PopupNoticeConfig.DEFAULT_LANGUAGE;
		}

		// The rotation is read once, before any dialog or web view exists, because
		// selectDialogBuilder and initEventWebViewIfNotDid both depend on mPopupRotation.
		mPopupRotation = onInitializeRotation();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// onCreate sets sIsRunning to true, so this branch runs only when resuming after onPause;
		// mIsShowingResumed then lets syncNoticeWithServer wake the loop thread.
		if (sIsRunning == false)
		{
			sIsRunning = true;
			mIsShowingResumed = true;
		}

		// While an EVENT_PAGE page is visible, the refresh is postponed through sIsNeedUpdate so
		// the page is not replaced under the user; onClickWebviewCloseButton performs it later.
		if (isWebViewVisible())
		{
			sIsNeedUpdate = true;
		}
		else
		{
			updateNotice();
		}
	}

	private boolean isWebViewVisible()
	{
		return (mRootView != null) && (mRootView.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Replaces mNoticeList with the loop thread's latest list, discarding any progress in the old
	 * one; mRemovedUpdateNotice is taken at the same time so that update-dialog handlers mark
	 * those notices read together with the shown one.
	 */
	private void updateNotice()
	{
		ArrayList<PopupNoticeData> noticeList =
			PopupNoticeCheckLoopThread.getLastNoticeList();

		if (noticeList == null || noticeList.isEmpty())
		{
			finish();
		}
		else
		{
			log.debug("updateNotice noticeList cnt:" + noticeList.size());

			mNoticeList = noticeList;
			mRemovedUpdateNotice =
				PopupNoticeCheckLoopThread.getRemovedUpdateNoticeList();
			showNoticesByOrder();
		}
	}
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		sIsRunning = false;
		// dismiss does not fire the dialog's OnCancelListener, so nothing is marked read here; the
		// next onResume rebuilds the list and shows the same notice again if it is still present.
		if (mCurrentDialog != null && mCurrentDialog.isShowing())
			mCurrentDialog.dismiss();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		sInstance = null;
		
		// The WebView is destroyed before its reference is dropped so that its native resources
		// are released along with the activity.
		if (mEventWebView != null) mEventWebView.destroy();
		mNoticeList = null;
		mCheckBtnNormal = null;
		mRootView = null;
		mEventWebView = null;
		mCurrentDialog = null;
	}

	/**
	 * @see Activity#onKeyDown(int, KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Back is always consumed. While the page is visible, closing it records the
				// notice with its display interval (checkReadStatus true, dontShowAgain false) and
				// moves to the next notice; in every other case the key does nothing.
				if (isWebViewVisible() == true)
				{
					closeEventWebView(true, false);
					
					showNoticesByOrder();
				}
				return true;

			default:
				return super.onKeyDown(keyCode, event);
		}
	}


	/**
	* Allows overriding of the default event web-view layout
	* Override this method in child classes if you want a custom web-view inside the application notice popup
	*/
	public EventWebViewConfig onRequestWebViewConfig()
	{
		// Returning null selects the layout built in code. A non-null config must name views whose
		// types match the casts in initEventWebViewIfNotDid (WebView, ViewGroup, TextView), or
		// those casts throw.
		return null;
	}

	/**
	* Allows overriding of the default view rotation of popups
	* Override this method in child classes if you want a rotated popup
	*/
	public int onInitializeRotation()
	{
		// Any non-zero return selects RotatedDialogBuilder for dialogs and wraps the event page in
		// a RotatedFrameView; the VIEW_ROTATION_ constants are the intended values.
		return VIEW_ROTATION_0;
	}

	/**
	 * EVENT_PAGE type 에 대해 클릭한 체크 박스의 우선 클릭 처리와 
	 * 기본 클릭처리를 구분하기 위해 사용하는 필드
	 */
	private boolean mEventWebDontShowAgainChecked = false;
	
	/**
	 * EVENT_PAGE type 에 대한 화면을 설정한다.
	 */
	private void initEventWebViewIfNotDid()
	{
		// Called only from makeDialog, when mRootView is still null; every later EVENT_PAGE notice
		// reuses the same root view and WebView.
		EventWebViewConfig config = onRequestWebViewConfig();
		
		if (config != null)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// Inflated without a parent and installed as the whole content view, so it replaces
			// anything set before.
			mRootView = (ViewGroup) inflater.inflate(config.mLayoutID, null);
			
			//set content view before finding views. findViewById() fails if called before setContentView()
			setContentView(mRootView);
			
			mEventWebView = (WebView) findViewById(config.mWebViewID);
			mEventCheckLayout = (ViewGroup) findViewById(config.mCheckLayoutID);
			mEventCloseButton = (TextView) findViewById(config.mCloseBtnID);
			mEventLabel = (TextView) findViewById(config.mDontShowAgainLabelID);
			mEventCheckBox = findViewById(config.mCheckBoxID);
		}
		else
		{
			// Each dp constant below is converted as dp * density + 0.5 and truncated to the
			// nearest pixel; for example, BOTTOM_BAR_HEIGHT 38 at density 1.5 gives 57.5, which
			// truncates to 57 px.
			float density = getResources().getDisplayMetrics().density;
			
			Drawable bottomBarBG = PopupNoticeResources.getDrawable(this, PopupNoticeResources.IMAGE_BOTTOM_BAR_BG);
			Drawable bottomBarDivider = PopupNoticeResources.getDrawable(this, PopupNoticeResources.IMAGE_BOTTOM_BAR_DIVIDER);
			Drawable closeBtnDrawable = PopupNoticeResources.getButtonDrawable(this);
			mCheckBtnNormal = PopupNoticeResources.getDrawable(this, PopupNoticeResources.IMAGE_CHECKBOX_NORMAL);
			
			mRootView = new RelativeLayout(this);
			
			mEventCheckLayout = new LinearLayout(this);
			mEventWebView = new WebView(this);
			LinearLayout bottomBar = new LinearLayout(this);
			ImageView divider = new ImageView(this);
			mEventLabel = new TextView(this);
			mEventCloseButton = new Button(this);
			mEventCheckBox = new ImageView(this);
			
			// checkLayout 추가
			LinearLayout.LayoutParams checkBoxLayoutParam =
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			checkBoxLayoutParam.gravity = Gravity.CENTER_VERTICAL;
			bottomBar.addView(mEventCheckLayout, checkBoxLayoutParam);
			
			// 체크 박스 추가
			LinearLayout.LayoutParams checkBoxLayout =
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			checkBoxLayout.gravity = Gravity.CENTER_VERTICAL;
			mEventCheckBox.setBackgroundDrawable(mCheckBtnNormal);
			
			// At density 2.0 the left margin is 13.33 * 2 + 0.5 = 27.16, which becomes 27 px, and
			// the right margin 6.67 * 2 + 0.5 = 13.84 becomes 13 px.
			checkBoxLayout.setMargins((int) (CHECK_BOX_LEFT_MARGIN * density + 0.5f), 0,
				(int) (CHECK_BOX_RIGHT_MARGIN * density + 0.5f), 0);
			mEventCheckLayout.addView(mEventCheckBox, checkBoxLayout);
			
			// Label 추가
			LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// Weight 1 gives the label all width left over after the check layout, divider and
			// button, which pushes the divider and button to the right edge.
			labelLayout.weight = 1;
			bottomBar.addView(mEventLabel, labelLayout);
			
			
			// 구분선 추가
			divider.setImageDrawable(bottomBarDivider);
			bottomBar.addView(divider);
			
			
			// Button 추가
			LinearLayout.LayoutParams closeBtnLayout =
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			// At density 1.0 this is 10.5, truncated to 10 px on each side of the close button
			// text.
			int sidePadding = (int) (CLOSE_BTN_SIDE_PADDING * density + 0.5f);
			
			mEventCloseButton.setBackgroundDrawable(closeBtnDrawable);
			mEventCloseButton.setPadding(sidePadding, 0, sidePadding, 0);
			closeBtnLayout.gravity = Gravity.CENTER;
			bottomBar.addView(mEventCloseButton, closeBtnLayout);
			
			// bottom bar 추가
			bottomBar.setBackgroundDrawable(bottomBarBG);
			bottomBar.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			
			RelativeLayout.LayoutParams bottomBarLayout =
				new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (BOTTOM_BAR_HEIGHT * density + 0.5f));
			bottomBarLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mRootView.addView(bottomBar, bottomBarLayout);
			// The bar needs an id so that the WebView's ABOVE rule can point at it; 1 only has to
			// be unique among mRootView's children.
			bottomBar.setId(1);
			
			// webview 추가
			RelativeLayout.LayoutParams eventWebLayout =
				new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			eventWebLayout.addRule(RelativeLayout.ABOVE, bottomBar.getId());
			mRootView.addView(mEventWebView, eventWebLayout);

			//rotate the whole root view if desired by child activity
			ViewGroup.LayoutParams rootLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

			// With rotation, the RotatedFrameView becomes both the content view and mRootView, so
			// the GONE/VISIBLE switches elsewhere hide the whole rotated frame.
			if (mPopupRotation == VIEW_ROTATION_0) {
				setContentView(mRootView, rootLayout);
			} else {
				RotatedFrameView rotatedView = new RotatedFrameView(this, mPopupRotation);
				rotatedView.addView(mRootView, rootLayout);

				ViewGroup.LayoutParams rotatedViewLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

				//WebView added onto the rotated frame view and full screen
				setContentView(rotatedView, rotatedViewLayout);

				//reassign mRootView to RotatedFrameView so visibility changes apply to the whole view
				mRootView = rotatedView;
			}
		}
		
		// From here on, both the inflated layout and the layout built in code are wired up the
		// same way.
		mEventCloseButton.setText(PopupNoticeResources.getCloseString(mLngCode));
		mEventLabel.setText(PopupNoticeResources.getDontShowAgainString(mLngCode));
		// A tap on either the row or the box closes the page at once with 'don't show again';
		// there is no separate checked state to toggle.
		mEventCheckLayout.setOnClickListener(new DontShowAgainClickListener());
		mEventCheckBox.setOnClickListener(new DontShowAgainClickListener());
		
		mEventCloseButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onClickWebviewCloseButton();
			}
			
		});
		mEventWebView.getSettings().setJavaScriptEnabled(true);
		mEventWebView.setWebChromeClient(new WebChromeClient());
		mEventWebView.setWebViewClient(new WebViewClient()
		{
			// While a page is loading, links are loaded inside the web view;
			// once loading has finished, links are opened externally.
			private boolean mWebViewCouldUseExternalLink = true; 
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				mWebViewCouldUseExternalLink = false;
			}
			
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				mWebViewCouldUseExternalLink = true;
			}
			
	        @Override
	        public boolean shouldOverrideUrlLoading(final WebView view, String url)
	        {
	        	super.shouldOverrideUrlLoading(view, url);
            
	        	// Until onPageFinished runs, navigations (redirects included) stay inside the
	        	// WebView. After that, a tapped link is sent to an external app with ACTION_VIEW,
	        	// and URLs of three characters or fewer are ignored.
	        	if (mWebViewCouldUseExternalLink == false)
	        	{
	        		// pagefinished() 가 호출되지 않은 상태이면 webview 가 외부 링크일 때 보여주기 위해 여기선 외부 브라우저를 사용하지 않는다.
	        		mEventWebView.loadUrl(url);
	        	}
        		else if (url != null && url.length() > 3)
        		{
        			Uri uri = Uri.parse(url);
        			
	        		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        		Context context = view.getContext();
	        		try
	        		{
	        			context.startActivity(intent);
	        		}
	        		catch (ActivityNotFoundException e)
	        		{
	        			e.printStackTrace();
	        		}
	        	}
            
	        	// Returning true in every branch tells the WebView that the URL was handled here,
	        	// so it never navigates on its own.
	        	return true;
	        }
		});
		mEventWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The page starts hidden; makeDialog makes it visible only while an EVENT_PAGE notice is
		// at the head of the list.
		mRootView.setVisibility(View.GONE);

	}

	/**
	 * Records the head notice with interval 0 if 'don't show again' triggered this close,
	 * otherwise with its display interval. It then resets the flag and either runs the refresh
	 * postponed by onResume or moves to the next notice in the current list.
	 */
	private void onClickWebviewCloseButton()
	{
		closeEventWebView(true, mEventWebDontShowAgainChecked);
		mEventWebDontShowAgainChecked = false;
		if (sIsNeedUpdate)
		{
			sIsNeedUpdate = false;
			updateNotice();
		}
		else
		{
			showNoticesByOrder();
		}
	}

	private void showEventPageCheckBox()
	{
		mEventCheckBox.setVisibility(View.VISIBLE);
		mEventLabel.setVisibility(View.VISIBLE);
	}
	
	private void hideEventPageCheckBox()
	{
		mEventCheckBox.setVisibility(View.GONE);
		mEventLabel.setVisibility(View.GONE);
	}
	
	
	/**
	 * Synchronized on the activity, like closeEventWebView, so that reading and replacing
	 * mNoticeList and mCurrentDialog do not interleave between the two.
	 */
	private synchronized void showNoticesByOrder()
	{
		// Re-filtered on every call, including after each button press, and the filtered result
		// replaces mNoticeList before the head is chosen.
		mNoticeList = PopupNoticeUtil.filterNoticeList(this, mNoticeList);
		
		if (mNoticeList.isEmpty())
		{
			finish();
		}
		else
		{
			// Hidden first so that a dialog-type notice does not appear over a stale event page;
			// the EVENT_PAGE branch of makeDialog makes it visible again.
			if (mRootView != null)
			{
				//Hide the webview
				mRootView.setVisibility(View.GONE);
			}
			PopupNoticeData notice;
			try
			{
				// Only index 0 is ever displayed; any failure reading it ends the activity instead
				// of showing nothing.
				notice = mNoticeList.get(0);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				finish();
				return;
			}
		
			//Before make dialog, decide what kind of notification is
			mCurrentDialog = makeDialog(notice);
			
			//Show and return
			if (mCurrentDialog != null)
			{
				// makeDialog returns null for EVENT_PAGE, whose page is already visible at this
				// point, so no dialog is shown in that case.
				mCurrentDialog.show();
			}
		}
	}
	
	/**
	 * Returns the dialog for dialog-based types and null for EVENT_PAGE and any type not listed,
	 * in which case the caller shows nothing.
	 */
	private Dialog makeDialog(PopupNoticeData notice)
	{
		PopupNoticeType type = notice.getType();
		Dialog dialog = null;
		
		switch (type)
		{
			case NORMAL:
				dialog = makeNomalNotice(notice);
				break;
			case UPDATE:
				// Forced updates and maintenance notices call syncNoticeWithServer, which wakes
				// the loop thread only after the activity has resumed from a pause.
				if (notice.isForceUpdate())
					syncNoticeWithServer();
				dialog = makeUpdateNotice(notice);
				break;
			case EVENT_POPUP:
				dialog = makeEventPopupNotice(notice);
				break;
			case EVENT_PAGE:
				if (mRootView == null)
					initEventWebViewIfNotDid();
				
				mRootView.setVisibility(View.VISIBLE);
				
				// A display interval of 0 marks a one-time notice, so the 'don't show again'
				// control is hidden for it.
				if (notice.getDisplayInterval() == 0)
				{
					hideEventPageCheckBox();
				}
				else
				{
					showEventPageCheckBox();
				}
				
				// webview 가 아직 이 공지의 url 을 보이지 않는 경우에만 로드시켜 준다. 
				//	onResume() 이 발생할 수도 있기에, 불필요한 로드를 막자.
				String url = PopupNoticeManager.transformUrl(notice.getLinkURL());
				// TextUtils.equals compares null-safely, so a null transformed URL on a WebView
				// that has loaded nothing skips loadUrl.
				if (!TextUtils.equals(url, mEventWebView.getUrl()))
				{
					mEventWebView.loadUrl(url);
				}
				break;
			case MAINTENANCE :
				syncNoticeWithServer();
				dialog = makeMaintenanceNotice(notice);
				break;
			default:
				break;
		}
		
		return dialog;
	}
	
	/**
	 * With a link, the positive button opens it and the negative button closes the dialog; without
	 * one, a single confirm button closes it. Every path records the notice with its display
	 * interval.
	 */
	private Dialog makeNomalNotice(PopupNoticeData notice)
	{
		DialogBuilder builder = selectDialogBuilder();
		builder.setTitle(notice.getTitle());
		builder.setMessage(notice.getContent());
		builder.setCancelable(true);
		
		String link = notice.getLinkURL();
		
		// An empty link counts as no link here, whereas makeMaintenanceNotice requires more than
		// three characters.
		if (link != null && link.length() > 0)
		{
			builder.setPositiveButton(PopupNoticeResources.getNormalLink(mLngCode), new NormalLinkButtonClickListener(notice));
			builder.setNegativeButton(PopupNoticeResources.getCloseString(mLngCode), new NormalCloseButtonClickListener(notice));
		}
		else
		{
			builder.setPositiveButton(PopupNoticeResources.getConfirmString(mLngCode), new NormalCloseButtonClickListener(notice));
		}
		
		builder.setOnCancelListener(new NormalCancelListener(notice));
		return builder.create();
	}

	private Dialog makeUpdateNotice(PopupNoticeData notice)
	{
		DialogBuilder builder = selectDialogBuilder();
		builder.setTitle(notice.getTitle());
		builder.setMessage(notice.getContent());
		
		// For an optional update, each handler also receives mRemovedUpdateNotice, so the extra
		// update notices are recorded along with this one. With an interval, the dialog offers
		// Later (the notice's interval) and Don't show again (-1).
		if (notice.isForceUpdate() == false)
		{
			builder.setCancelable(true);
			builder.setPositiveButton(PopupNoticeResources.getUpdateLinkString(mLngCode), new NormalLinkButtonClickListener(notice, mRemovedUpdateNotice));
			
			if (notice.getDisplayInterval() == 0.0f)
			{
				// 일번 업데이트인 경우, 한번 show 되면 더 이상 보여지면 안되기 때문에 close 로 둔다.
				builder.setNeutralButton(PopupNoticeResources.getCloseString(mLngCode), new NormalCloseButtonClickListener(notice, mRemovedUpdateNotice));
			}
			else
			{
				// interval(주기적) 업데이트인 경우엔 나중에 와 다시보지 않음으로 둠.
				builder.setNeutralButton(PopupNoticeResources.getLaterString(mLngCode), new NormalCloseButtonClickListener(notice, mRemovedUpdateNotice));
				builder.setNegativeButton(PopupNoticeResources.getDontShowAgainString(mLngCode), new DontShowAgainButtonListener(notice, mRemovedUpdateNotice));
			}
			builder.setOnCancelListener(new NormalCancelListener(notice, mRemovedUpdateNotice));
		}
		else
		{
			// A forced update cannot be cancelled, and its only button does not record the notice.
			// After returning from the store, onPause will have dismissed the dialog and onResume
			// shows it again while the list still contains the notice.
			builder.setCancelable(false);
			builder.setPositiveButton(PopupNoticeResources.getUpdateLinkString(mLngCode), new ForceUpdateLinkButtonListener(notice));
		}

		return builder.create();
	}
	
	private Dialog makeEventPopupNotice(PopupNoticeData notice)
	{
		DialogBuilder builder = selectDialogBuilder();
		builder.setTitle(notice.getTitle());
		builder.setMessage(notice.getContent());
		builder.setCancelable(true);
		
		String link = notice.getLinkURL();
		
		if (link != null && link.length() > 0)
		{
			// The transformed URL is written back into the notice so that
			// NormalLinkButtonClickListener opens it.
			notice.setLinkURL(PopupNoticeManager.transformUrl(notice.getLinkURL()));
			builder.setPositiveButton(PopupNoticeResources.getEventLinkString(mLngCode), new NormalLinkButtonClickListener(notice));
		}
		
		if (notice.getDisplayInterval() == 0.0f)
		{
			// 일번 업데이트인 경우, 한번 show 되면 더 이상 보여지면 안되기 때문에 close 로 둔다.
			builder.setNeutralButton(PopupNoticeResources.getCloseString(mLngCode), new NormalCloseButtonClickListener(notice));
		}
		else
		{
			// interval(주기적) 업데이트인 경우엔 나중에 와 다시보지 않음으로 둠.
			builder.setNeutralButton(PopupNoticeResources.getLaterString(mLngCode), new NormalCloseButtonClickListener(notice));
			builder.setNegativeButton(PopupNoticeResources.getDontShowAgainString(mLngCode), new DontShowAgainButtonListener(notice));
		}
		builder.setOnCancelListener(new NormalCancelListener(notice));
		
		return builder.create();
	}
	
	private Dialog makeMaintenanceNotice(PopupNoticeData notice)
	{
		DialogBuilder builder = selectDialogBuilder();
		builder.setTitle(notice.getTitle());
		builder.setMessage(notice.getContent());
		builder.setCancelable(true);
		
		String link = notice.getLinkURL();
		
		// A maintenance notice is never recorded as read: its link, Terminate and cancel paths all
		// end in forceFinishApplication, so it stays at the head of the list.
		if (link != null && link.length() > 3)
		{
			builder.setPositiveButton(PopupNoticeResources.getMaintenanceLinkString(mLngCode), new LinkAndTerminateButtonClickListener(notice));
		}
		
		builder.setNegativeButton(PopupNoticeResources.getTerminateString(mLngCode), new TerminateButtonListener());
		builder.setOnCancelListener(new TerminateCancelListener(notice));
		
		return builder.create();
	}

	/**
	 * Both callers pass checkReadStatus as true. With dontShowAgain, the notice is recorded with
	 * interval 0F; otherwise it is recorded with its own display interval.
	 */
	private synchronized void closeEventWebView(boolean checkReadStatus, boolean dontShowAgain)
	{
		PopupNoticeData notice;
		try
		{
			notice = mNoticeList.get(0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			finish();
			return;
		}
		
		if (checkReadStatus)
		{
			if (dontShowAgain)
			{
				// The page's 'don't show again' records 0F, while DontShowAgainButtonListener
				// records -1f for dialogs.
				PopupNoticeUtil.addReadNoticeSeq(this, notice.getSeq(), 0F);
			}
			else
			{
				PopupNoticeUtil.addReadNoticeSeq(this, notice.getSeq(), notice.getDisplayInterval());
			}
		}
		if (mRootView != null)
		{
			if (checkReadStatus)
			{
				// Clearing only when marking read leaves the URL state to the load check in
				// makeDialog, which loads whenever getUrl() is not the notice's page.
				mEventWebView.clearView();
			}
			mRootView.setVisibility(View.GONE);
		}
	}
	
    @SuppressWarnings("deprecation")
	private void forceFinishApplication()
    {
    	// moveTaskToBack(true) sends the whole task to the background without finishing the
    	// activity.
    	moveTaskToBack(true);
	}
    
    private void syncNoticeWithServer()
    {
    	// The first display after onCreate does not wake the loop thread; only a display after a
    	// pause and resume does.
    	if (mIsShowingResumed)
    	{
    		PopupNoticeCheckLoopThread.getInstance().justWakeUp();
    	}
    }

    /**
     * If the package named by MARKET_PACKAGE_NAME is among the activities that resolve the
     * ACTION_VIEW intent, the intent is pinned to that package; otherwise any handler may take it.
     * FLAG_ACTIVITY_NEW_TASK lets it start from any Context, and any failure, such as no handler,
     * is thrown to the caller.
     */
    private static void startActivityWithUri(Context context, Uri uri) throws Exception
    {
    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    	PackageManager pm = context.getPackageManager();
    	
    	List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
    	int i = 0;
    	for (int size = activities.size(); i < size; ++i)
    	{
    		ResolveInfo info = activities.get(i);
    		
    		// The package name is compared ignoring case, and the loop stops at the first match.
    		if (info.activityInfo.packageName != null && info.activityInfo.packageName.equalsIgnoreCase(MARKET_PACKAGE_NAME))
    		{
    			intent.setPackage(MARKET_PACKAGE_NAME);
    			break;
    		}
    	}
    	
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(intent);
    }

	private static final String MARKET_PACKAGE_NAME = "com.android.vending";
	/**
	 * These four values are in dp and are converted to pixels with the display density in
	 * initEventWebViewIfNotDid.
	 */
	private static final float CHECK_BOX_LEFT_MARGIN = 13.33f;
	private static final float CHECK_BOX_RIGHT_MARGIN = 6.67f;
	private static final float BOTTOM_BAR_HEIGHT = 38.0f;
	private static final float CLOSE_BTN_SIDE_PADDING = 10.0f;
	
	public static final String INTENT_PARAM_LNG_CODE = "param_language_code";
	
	/**
	 * These are indices 0 to 3, not degrees, and are passed unchanged to RotatedFrameView and
	 * RotatedDialogBuilder.
	 */
	public static final int VIEW_ROTATION_0 = 0;
	public static final int VIEW_ROTATION_90 = 1;
	public static final int VIEW_ROTATION_180 = 2;
	public static final int VIEW_ROTATION_270 = 3;

    private static boolean sIsRunning = false;
    /**
     * Set by onResume while the event page is visible and cleared by onClickWebviewCloseButton
     * when it performs the postponed refresh.
     */
    private static boolean sIsNeedUpdate = false;
	private static PopupNoticeShowingActivity sInstance = null;
	
	private String mLngCode;
	
    private static LogObject log = new LogObject(Const.TAG);
    
	/**
	 * notice source
	 */
	private ArrayList<PopupNoticeData> mNoticeList;
	
	/**
	 * Removed notice for update case, manage a list of notice
	 */
	private ArrayList<PopupNoticeData> mRemovedUpdateNotice;
	/**
	 * Resource for Check button
	 */
	private Drawable mCheckBtnNormal;

	/**
	 * current showed dialog
	 */
	private Dialog mCurrentDialog;
	
	/**
	 * set to true when the activity is resumed after having been paused
	 */
	private boolean mIsShowingResumed = false;
	
	/**
	 * View for EVENT_PAGE type 
	 */
	private ViewGroup mRootView;
	
	/**
	 * Webview for EVENT_PAGE type 
	 */
	private WebView mEventWebView;
	
	/**
	 * CheckBox clickable layout
	 */
	private ViewGroup mEventCheckLayout;
	
	/**
	 * label button for 'Don't show again'
	 */
	private TextView mEventLabel;
	/**
	 * close button for EVENT_PAGE type 
	 */
	private TextView mEventCloseButton;
	/**
	 * Check box for 'don't show again' in  EVENT_PAGE type 
	 */
	private View mEventCheckBox;

	/**
	 * angle used to rotate view if desired
	 */
	private int mPopupRotation;
	
	/**
	 * Resource ids read by initEventWebViewIfNotDid from an inflated custom layout; the check box
	 * id may refer to any View type.
	 */
	public static class EventWebViewConfig
	{
		private int mLayoutID;
		private int mWebViewID;
		private int mCheckLayoutID;
		private int mCheckBoxID;
		private int mCloseBtnID;
		private int mDontShowAgainLabelID;
		
		public EventWebViewConfig(int layoutID, int webViewID, int checkLayoutID, int checkBoxID, int closeBtnID,
				int dontShowAgainLabelID)
		{
			mLayoutID = layoutID;
			mWebViewID = webViewID;
			mCheckLayoutID = checkLayoutID;
			mCheckBoxID = checkBoxID;
			mCloseBtnID = closeBtnID;
			mDontShowAgainLabelID = dontShowAgainLabelID;
		}
	}
	
	/**
	 * Selects the dialog builder: rotatable builder when a rotation is set,
	 * otherwise the system alert dialog builder
	 */
	private DialogBuilder selectDialogBuilder()
	{
		// A literal 0 equals VIEW_ROTATION_0, so every other rotation value gets the rotatable
		// builder.
		if (mPopupRotation != 0) {
			return new RotatedDialogBuilder(this, mPopupRotation);
		}

		return new SystemDialogBuilder(this);
	}

	/*******************************************************
	 * The listeners for system alert                      *
	 *******************************************************/
	/**
	 * All destination button listener that normal popup use
	 * This listener class will call startActivity() for destination using Market URI 
	 */
	private class NormalLinkButtonClickListener extends NormalCloseButtonClickListener
	{
		public NormalLinkButtonClickListener(PopupNoticeData popupNotice)
		{
			super(popupNotice);
		}
		
		public NormalLinkButtonClickListener(PopupNoticeData popupNotice, ArrayList<PopupNoticeData> additionalNoticeList)
		{
			super(popupNotice, additionalNoticeList);
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// super.onClick dismisses the dialog, records the notice and any extra ones, and
			// already shows the next notice before the link is opened. If opening fails,
			// showNoticesByOrder runs a second time.
			super.onClick(dialog, which);

			Uri uri = Uri.parse(mNotice.getLinkURL());
	        if (uri == null)
	        {
	        	showNoticesByOrder();
	        }
	        else
	        {
				try
				{
		        	startActivityWithUri(PopupNoticeShowingActivity.this, uri);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					showNoticesByOrder();
				}
	        }
		}
	}
	
	/**
	 * For application maintenance popup
	 *
	 * This listener class will call startActivity() for destination using Market URI 
	 * and then move the application to the background
	 */
	private class LinkAndTerminateButtonClickListener implements DialogInterface.OnClickListener
	{
		private PopupNoticeData mNotice;
		
		public LinkAndTerminateButtonClickListener(PopupNoticeData notice)
		{
			mNotice = notice;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Nothing is recorded as read here. The app goes to the background whether or not the
			// link opens.
			Uri uri = Uri.parse(mNotice.getLinkURL());
	        
			if (uri == null)
			{
				// The app is sent to the background, also when startActivity throws.
				forceFinishApplication();
			}
			else
			{
				try
				{
		        	startActivityWithUri(PopupNoticeShowingActivity.this, uri);
		        	forceFinishApplication();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					forceFinishApplication();
				}
			}
		}
	}
	
	/**
	 * close direction button listener that normal popup uses 
	 * Provides mark a notice as read status
	 */
	private class NormalCloseButtonClickListener implements DialogInterface.OnClickListener
	{
		protected PopupNoticeData mNotice;
		protected ArrayList<PopupNoticeData> mAdditionalNoticeList;
		
		public NormalCloseButtonClickListener(PopupNoticeData noti)
		{
			mNotice = noti;
		}
		
		public NormalCloseButtonClickListener(PopupNoticeData noti, ArrayList<PopupNoticeData> additionalNoticeList)
		{
			mNotice = noti;
			mAdditionalNoticeList = additionalNoticeList;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Records the notice with its own display interval, so how it is treated later depends
			// on that interval; extra notices are recorded with their own intervals.
			dialog.dismiss();
			PopupNoticeUtil.addReadNoticeSeq(PopupNoticeShowingActivity.this,
					mNotice.getSeq(), mNotice.getDisplayInterval());
			
			if (mAdditionalNoticeList != null)
			{
				int i = 0;
				for (int size = mAdditionalNoticeList.size(); i < size; ++i)
				{
					PopupNoticeData noti = mAdditionalNoticeList.get(i);
					PopupNoticeUtil.addReadNoticeSeq(PopupNoticeShowingActivity.this,
							noti.getSeq(), noti.getDisplayInterval());
				}
			}
			
			showNoticesByOrder();
		}
	}
	
	/**
	 * 'Don't show again' direction button listener that normal popup uses 
	 * Provides mark a notice as read status
	 */
	private class DontShowAgainButtonListener implements DialogInterface.OnClickListener
	{
		private PopupNoticeData mNotice;
		private ArrayList<PopupNoticeData> mAdditionalNoticeList;
		
		public DontShowAgainButtonListener(PopupNoticeData noti)
		{
			mNotice = noti;
		}
		
		public DontShowAgainButtonListener(PopupNoticeData noti, ArrayList<PopupNoticeData> additionalNoticeList)
		{
			this(noti);
			mAdditionalNoticeList = additionalNoticeList;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
			// -1f is the value used for 'don't show again' in dialogs, for this notice and for
			// each extra one.
			PopupNoticeUtil.addReadNoticeSeq(PopupNoticeShowingActivity.this,
					mNotice.getSeq(), -1f);
			
			if (mAdditionalNoticeList != null)
			{
				int i = 0;
				for (int size = mAdditionalNoticeList.size(); i < size; ++i)
				{
					PopupNoticeData noti = mAdditionalNoticeList.get(i);
					PopupNoticeUtil.addReadNoticeSeq(PopupNoticeShowingActivity.this,
							noti.getSeq(), -1f);
				}
			}
			showNoticesByOrder();
		}
	}
	
	private class TerminateButtonListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Terminates without recording anything, so the maintenance notice is shown again the
			// next time the activity is opened.
			dialog.dismiss();
			forceFinishApplication();
		}
	}
	
	private class ForceUpdateLinkButtonListener implements DialogInterface.OnClickListener
	{
		private PopupNoticeData mNotice;
		
		public ForceUpdateLinkButtonListener(PopupNoticeData noti)
		{
			mNotice = noti;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// The dialog is not dismissed and nothing is recorded; showNoticesByOrder runs only
			// when opening the link throws.
			Uri uri = Uri.parse(mNotice.getLinkURL());
	        
			if (uri != null)
			{
				try
				{
					startActivityWithUri(PopupNoticeShowingActivity.this, uri);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					showNoticesByOrder();
					return;
				}
			}
		}
	}
	
	private class DontShowAgainClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			onClickCheckBoxLayout(v);
		}
		
	}
	
	/**
	 * Sets the flag just before the close handler reads it, so only this one close counts as
	 * 'don't show again'.
	 */
	public void onClickCheckBoxLayout(View v)
	{
		// The flag holds for this close only; onClickWebviewCloseButton resets it.
		mEventWebDontShowAgainChecked = true;
		onClickWebviewCloseButton();
	}
	
	private class NormalCancelListener implements DialogInterface.OnCancelListener 
	{
		private PopupNoticeData mNotice;
		private ArrayList<PopupNoticeData> mAdditionalNoticeList;
		
		public NormalCancelListener(PopupNoticeData noti)
		{
			mNotice = noti;
		}
		
		public NormalCancelListener(PopupNoticeData noti, ArrayList<PopupNoticeData> additionalNoticeList)
		{
			mNotice = noti;
			mAdditionalNoticeList = additionalNoticeList;
		}
		
		@Override
		public void onCancel(DialogInterface dialog)
		{
			// Cancelling (back key or outside touch on a cancelable dialog) records the notice
			// like the close button does; no dismiss call is needed because cancelling already
			// dismisses.
			PopupNoticeUtil.addReadNoticeSeq(PopupNoticeShowingActivity.this,
					mNotice.getSeq(), mNotice.getDisplayInterval());
			
			if (mAdditionalNoticeList != null)
			{
				int i = 0;
				for (int size = mAdditionalNoticeList.size(); i < size; ++i)
				{
					PopupNoticeData noti = mAdditionalNoticeList.get(i);
					PopupNoticeUtil.addReadNoticeSeq(PopupNoticeShowingActivity.this,
							noti.getSeq(), noti.getDisplayInterval());
				}
			}
			
			showNoticesByOrder();
		}
	}
	
	private class TerminateCancelListener implements DialogInterface.OnCancelListener
	{
		/**
		 * The notice argument is ignored; cancelling a maintenance dialog only sends the app to
		 * the background.
		 */
		public TerminateCancelListener(PopupNoticeData notice)
		{
		}
		
		@Override
		public void onCancel(DialogInterface dialog)
		{
			forceFinishApplication();
		}
	}
	
}
