/*
 * Edits the field-test settings kept by TestPreferences. onCreate binds the host radio group, the
 * timeout field and the heartbeat checkbox, then fills them from stored values. onApply writes the
 * current choices back and confirms with a short toast.
 */
package com.linecorp.LGBUBBLEFB.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.linecorp.LGBUBBLEFB.R;

public class TestActivity extends Activity {
	
	RadioGroup rdogrpHost;
	EditText edtTimeout;
	CheckBox chkHeartBeat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		setTitle("Field Test");
		
		rdogrpHost = (RadioGroup) findViewById(R.id.rdogrp_host);
		edtTimeout = (EditText) findViewById(R.id.edt_timeout);
		chkHeartBeat = (CheckBox) findViewById(R.id.chk_heartbeat);
		
		loadSetting();
	}
	
	/**
	 * A stored host of 2 selects radio_real; every other stored value, including the default 0,
	 * shows radio_kr.
	 */
	private void loadSetting() {
		if (TestPreferences.getHost() == 2) {
			rdogrpHost.check(R.id.radio_real);
		}
		else {
			rdogrpHost.check(R.id.radio_kr);
		}
		
		edtTimeout.setText(Integer.toString(TestPreferences.getTimeout()));
		chkHeartBeat.setChecked(TestPreferences.getHeartbeat());
	}
	
	/**
	 * Has the public void (View) form that a layout's onClick attribute requires.
	 */
	public void onApply(View view) {
		
		int host = 0;
		switch (rdogrpHost.getCheckedRadioButtonId()) {
		case R.id.radio_real:
			host = 2;
			TestPreferences.saveHost(host);
			break;
		case R.id.radio_kr:
		// No selection (-1) also lands here, so host is saved as 0.
		default:
			host = 0;
			TestPreferences.saveHost(host);
			break;
		}
		
		// An empty or non-numeric entry keeps 10000, which differs from the 20000 that getTimeout
		// reports when nothing is stored.
		int timeout = 10000;
		try {
			String timeoutStr = edtTimeout.getText().toString();
			timeout = Integer.parseInt(timeoutStr);
		} catch (Exception e) {}
		TestPreferences.saveTimeout(timeout);
		
		TestPreferences.saveHeartbeat(chkHeartBeat.isChecked());
		
		Toast.makeText(this, "저장 완료. 게임 재시작후 적용됨", Toast.LENGTH_SHORT).show();
	}
}
