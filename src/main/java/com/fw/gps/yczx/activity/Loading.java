/*
 * Splash screen that clears the stored push id and type, waits one second, then opens Main for
 * login type 0, Home for other types, or Login when not logged in, and finishes itself.
 */
package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.fw.gps.util.AppConfig;
import com.fw.gps.yczx.R;

public class Loading extends Activity {
	/**
	 * Chooses the next screen from the stored login state when the delayed message arrives.
	 */
	public Handler navigateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Intent intent = new Intent();
			if (AppConfig.getInstance(Loading.this).isLogin()) {
				if (AppConfig.getInstance(Loading.this).getLoginType() == 0) {
					intent.setClass(Loading.this, Main.class);
				} else {
					intent.setClass(Loading.this, Home.class);
				}
			} else {
				intent.setClass(Loading.this, Login.class);
			}

			startActivity(intent);
			finish();
		}
	};

	Runnable delayedNavigate = new Runnable() {
		public void run() {
			Message msg = Message.obtain();
			msg.what = 0;
			navigateHandler.sendMessage(msg);
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.loading);

		AppConfig.getInstance(this).setPushId("");
		AppConfig.getInstance(this).setPushType("");

		// After 1000 ms the runnable sends the message that navigates.
		navigateHandler.postDelayed(delayedNavigate, 1000);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending runnable and message so that leaving early does not open another
		// screen.
		navigateHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
