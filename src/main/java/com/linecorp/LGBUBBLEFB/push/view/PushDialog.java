/*
 * A dialog with a title, a content text and two buttons, laid out from dialog_push on a
 * translucent no-title theme with the background dimmed. The constructor only stores the strings
 * and listeners; onCreate, which Dialog runs when first shown, inflates the layout and applies
 * them. Each button forwards its click to its listener as BUTTON_NEGATIVE for left or
 * BUTTON_POSITIVE for right; the buttons do not dismiss the dialog themselves.
 */
package com.linecorp.LGBUBBLEFB.push.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.linecorp.LGBUBBLEFB.R;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;

public class PushDialog extends Dialog {
	
	private TextView mTitleView;
	private TextView mContentView;
	private Button mLeftButton;
	private Button mRightButton;
	
	private DialogInterface.OnClickListener mLeftClickListener;
	private DialogInterface.OnClickListener mRightClickListener;
	private String mTitle;
	private String mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Dims whatever is behind the dialog to 80 percent darkness.
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
		
		setContentView(R.layout.dialog_push);
		mTitleView = (TextView) findViewById(R.id.push_dlg_title);
		mContentView = (TextView) findViewById(R.id.push_dlg_content);
		mLeftButton = (Button) findViewById(R.id.push_dlg_button_left);
		mRightButton = (Button) findViewById(R.id.push_dlg_button_right);
		
		// Must follow the findViewById calls, because these setters write into the found views.
		setTitle(mTitle);
		setContent(mContent);
		setClickListener(mLeftClickListener, mRightClickListener);
	}
	
	public PushDialog(Context context, String title, String content, DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener){
		// Only stores its arguments; no view exists until onCreate runs.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mTitle = title;
		this.mContent = content;
		this.mLeftClickListener = leftListener;
		this.mRightClickListener = rightListener;
		LogObjects.PUSH_LOG.debug("PushDialog constructor content : " + content);
	}

	/**
	 * Called with a String, this private overload is chosen over Dialog.setTitle(CharSequence), so
	 * the text goes into the layout's title view, not the window title.
	 */
	private void setTitle(String title){
		mTitleView.setText(title);
	}
	
	private void setContent(String content){
		mContentView.setText(content);
	}
	
	/**
	 * A null listener leaves its button with no click handler, so tapping it does nothing.
	 */
	private void setClickListener(final DialogInterface.OnClickListener left, final DialogInterface.OnClickListener right){
		if(left != null){
			mLeftButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					left.onClick(PushDialog.this, DialogInterface.BUTTON_NEGATIVE);
				}
			});
		}
		
		if(right != null){
			mRightButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					right.onClick(PushDialog.this, DialogInterface.BUTTON_POSITIVE);
				}
			});
		}
	}
}
