/*
 * Lets the user change a password. The confirm button checks the three fields locally, then sends
 * the old and new values to the web service, and onResult reports the outcome with a toast. Login
 * type 0 changes the account password by user id, and any other type changes the selected device's
 * password. On success, a password stored for remembered login is replaced with the new one.
 */
package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.WebServiceCall;
import com.fw.gps.yczx.R;

import java.util.HashMap;

public class Password extends Activity implements WebServiceCall.ResultListener {
	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmInput;

	@Override
	public void onResult(String method, int requestCode, String result) {
		// The reply is read as an integer and only 1 counts as success. On success the activity
		// closes; otherwise it stays open so the user can try again.
		if (Integer.parseInt(result) == 1) {
			// Stores the new password only when login is remembered, so the saved copy keeps
			// matching the server.
			if (AppConfig.getInstance(Password.this).isLoginRemember()) {
				AppConfig
						.getInstance(Password.this)
						.setUserPass(
								newPasswordInput.getText().toString().trim());
			}
			Toast.makeText(Password.this, R.string.toast_password_success, Toast.LENGTH_LONG)
					.show();
			finish();
		} else {
			Toast.makeText(Password.this, R.string.toast_password_failed, Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password);

		oldPasswordInput = (EditText) findViewById(R.id.input_password_old);
		newPasswordInput = (EditText) findViewById(R.id.input_password_new);
		confirmInput = (EditText) findViewById(R.id.input_password_confirm);
		findViewById(R.id.button_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.button_confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The checks run in order on trimmed text and stop at the first failure:
						// the old password is given, the new one is given, the new one has at
						// least 6 characters, and the confirmation matches. For example, "abc12"
						// fails the length rule.
						if (oldPasswordInput.getText().toString().trim()
								.length() == 0) {
							Toast.makeText(Password.this,
									R.string.toast_password_old_notnull, Toast.LENGTH_LONG)
									.show();
							return;
						} else if (newPasswordInput.getText().toString()
								.trim().length() == 0) {
							Toast.makeText(Password.this,
									R.string.toast_password_new_notnull, Toast.LENGTH_LONG)
									.show();
							return;
						} else if (newPasswordInput.getText().toString()
								.trim().length() < 6) {
							Toast.makeText(Password.this,
									R.string.toast_password_invalid, Toast.LENGTH_LONG)
									.show();
							return;
						} else if (!confirmInput.getText().toString().trim()
								.equals(newPasswordInput.getText().toString().trim())) {
							Toast.makeText(Password.this,
									R.string.toast_password_mismatched, Toast.LENGTH_LONG)
									.show();
							return;
						} else {
							// Both branches send the trimmed OldPass and NewPass and differ only
							// in the method name and in whether a user id or a device id is sent.
							if (AppConfig.getInstance(Password.this)
									.getLoginType() == 0) {
								WebServiceCall call = new WebServiceCall(
										Password.this,
										0, true,
										"UpdateUserPass");

								HashMap<String, Object> params = new HashMap<String, Object>();
								params.put(
										"UserID",
										AppConfig
												.getInstance(Password.this)
												.getUserId());
								// Sent trimmed, like the checks above, so leading or trailing
								// spaces the user typed are not part of the password.
								params.put("OldPass", oldPasswordInput.getText()
										.toString().trim());
								params.put("NewPass", newPasswordInput.getText()
										.toString().trim());
								call.addListener(Password.this);
								call.executeAsync(params);
							} else {
								WebServiceCall call = new WebServiceCall(
										Password.this,
										0, true,
										"UpdateDevicePass");

								HashMap<String, Object> params = new HashMap<String, Object>();
								params.put(
										"DeviceID",
										AppConfig.getInstance(Password.this)
												.getSelectedDevice());
								params.put("OldPass", oldPasswordInput.getText()
										.toString().trim());
								params.put("NewPass", newPasswordInput.getText()
										.toString().trim());
								call.addListener(Password.this);
								call.executeAsync(params);
							}
						}
					}
				});
	}
}
