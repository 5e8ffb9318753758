/*
 * Shows one device's details and lets the user edit five text fields and choose its map icon from
 * ten checkboxes that act as a single choice. onCreate wires the buttons and checkboxes, hides the
 * edit inputs, then requests the selected device's details. onResult fills both the read-only
 * labels and the edit inputs from that reply and ticks the box matching its icon. Saving, either
 * from the modify button or from an icon click through uploadDeviceInfo, sends all five inputs
 * plus an icon code, and a reply with state 2005 switches back to the labels. The click handlers
 * and onResult share the editMode, iconType and detailsLoaded fields.
 */
package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.WebServiceCall;
import com.fw.gps.yczx.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener on every WebServiceCall it creates, so detail and update
 * replies both come back through the single onResult and are told apart by type.
 */
public class DeviceInfo extends Activity implements WebServiceCall.ResultListener 
{
	/**
	 * Ten icon checkboxes, each named after the icon code it selects (typeOption27 for 27, and so
	 * on). Every click handler and the detail reply tick one of them and untick the other nine, so
	 * together they behave like a radio group.
	 */
	private CheckBox typeOption27;
	private CheckBox typeOption2;
	private CheckBox typeOption21;
	private CheckBox typeOption22;
	private CheckBox typeOption24;
	private CheckBox typeOption25;
	private CheckBox typeOption23;
	private CheckBox typeOption26;
	private CheckBox typeOption30;
	private CheckBox typeOption31;
	/**
	 * True while the edit inputs are shown. The modify button reads it to choose between opening
	 * the inputs and sending the update. Only a state-2005 update reply sets it back to false.
	 */
	private boolean editMode;
	/**
	 * Current icon code. onCreate seeds it from the saved selection, a non-empty icon in the
	 * detail reply overwrites it, and so does each checkbox click. It is written back to AppConfig
	 * only when an update succeeds.
	 */
	int iconType;
	/** Set once the detail reply has filled the inputs, which every update sends. */
	private boolean detailsLoaded;

	/**
	 * Sends the same UpdateDevice2 request as the modify button's second press, but takes the icon
	 * code as an argument instead of reading iconType. Each caller sets iconType to the same value
	 * first, so the success branch in onResult saves that code.
	 */
	private void uploadDeviceInfo(int type)
	{
		// Before the details are in, the inputs are empty and would blank the stored ones.
		if (!detailsLoaded)
			return;
		WebServiceCall call = new WebServiceCall(DeviceInfo.this,
				1, (String) getResources().getText(R.string.url),
				"UpdateDevice2");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Reads the same AppConfig getter that the detail request uses, so the update targets the
		// device whose details are shown.
		params.put("DeviceID", AppConfig.getInstance(DeviceInfo.this).getSelectedDevice());
		params.put("DeviceName", ((EditText)findViewById(R.id.info_name_input)).getText().toString().trim());
		params.put("CarNum", ((EditText)findViewById(R.id.info_plate_input)).getText().toString().trim());
		// The key PhoneNumbe is used identically in the modify handler's request, so the two
		// request builders must be kept in step.
		params.put("PhoneNumbe", ((EditText)findViewById(R.id.info_phone_input)).getText().toString().trim());
		params.put("CarUserName", ((EditText)findViewById(R.id.info_driver_input)).getText().toString().trim());
		params.put("CellPhone", ((EditText)findViewById(R.id.info_driver_phone_input)).getText().toString().trim());
		// Icon goes in as an int, unlike the five trimmed strings above.
		params.put("Icon", type);
		// The listener is registered before the asynchronous call starts, so the later reply
		// reaches onResult.
		call.addListener(this);
		call.executeAsync(params);
	}

	@Override
	public void onResult(String url, int type, String value)
	{
		// Any JSONException, whether from a body that is not JSON or from a missing or mistyped
		// key, jumps to the catch and skips the remaining steps. The screen can therefore be left
		// partly filled.
		try
		{
			JSONObject object = new JSONObject(value);
			// getInt requires a state field. The detail branch treats 0 as success; the update
			// branch treats 2005 as success and 2003 as a request to bind again.
			int state = object.getInt("state");
			// type 0: device detail request, type 1: device update request
			if (type == 0)
			{
				if (state == 0)
				{
					((TextView)findViewById(R.id.info_name_value)).setText(object.getString("name"));
					((TextView)findViewById(R.id.info_imei_value)).setText(object.getString("sn"));
					((TextView)findViewById(R.id.info_date_value)).setText(object.getString("hireExpireTime"));
					((TextView)findViewById(R.id.info_plate_value)).setText(object.getString("carNum"));
					((TextView)findViewById(R.id.info_car_value)).setText(object.getString("type"));
					((TextView)findViewById(R.id.info_phone_value)).setText(object.getString("phone"));
					((TextView)findViewById(R.id.info_driver_value)).setText(object.getString("userName"));
					((TextView)findViewById(R.id.info_driver_phone_value)).setText(object.getString("cellPhone"));
					((TextView)findViewById(R.id.info_sim_value)).setText(object.getString("iccid"));
					((EditText)findViewById(R.id.info_name_input)).setText(object.getString("name"));
					((EditText)findViewById(R.id.info_plate_input)).setText(object.getString("carNum"));
					((EditText)findViewById(R.id.info_phone_input)).setText(object.getString("phone"));
					((EditText)findViewById(R.id.info_driver_input)).setText(object.getString("userName"));
					((EditText)findViewById(R.id.info_driver_phone_input)).setText(object.getString("cellPhone"));
					// Set right after the five inputs receive the server's values and before the
					// service fields are read. If a later getString throws, the flag still truly
					// means the inputs hold loaded values.
					detailsLoaded = true;
					((TextView)findViewById(R.id.device_manufacturer_txt)).setText(object.getString("serviceName"));
					((TextView)findViewById(R.id.device_supplier_txt)).setText(object.getString("servicePhone"));

					// org.json's getString throws when icon is absent, so this test in practice
					// only filters an empty string. For example, "" keeps the code seeded in
					// onCreate and "25" becomes 25. A non-numeric value makes getInt throw, and
					// the checkboxes are left as they were.
					if ((object.getString("icon") != null) && (object.getString("icon").length() > 0))
					{
						iconType = object.getInt("icon");
					}
					
					// Ticks the box whose name matches the code and clears the rest. A code with
					// no case, such as 0 or 28, falls to default and ticks typeOption2, while
					// iconType keeps the unmatched value and later saves send it unchanged.
					switch (iconType)
					{
						case 2:
							typeOption2.setChecked(true);
							typeOption25.setChecked(false);
							typeOption21.setChecked(false);
							typeOption22.setChecked(false);
							typeOption24.setChecked(false);
							typeOption27.setChecked(false);
							typeOption23.setChecked(false);
							typeOption26.setChecked(false);
							typeOption30.setChecked(false);
							typeOption31.setChecked(false);
							break;
						case 21:
							typeOption21.setChecked(true);
							typeOption2.setChecked(false);
							typeOption25.setChecked(false);
							typeOption22.setChecked(false);
							typeOption24.setChecked(false);
							typeOption27.setChecked(false);
							typeOption23.setChecked(false);
							typeOption26.setChecked(false);
							typeOption30.setChecked(false);
							typeOption31.setChecked(false);
							break;
						case 22:
							typeOption22.setChecked(true);
							typeOption2.setChecked(false);
							typeOption21.setChecked(false);
							typeOption25.setChecked(false);
							typeOption24.setChecked(false);
							typeOption27.setChecked(false);
							typeOption23.setChecked(false);
							typeOption26.setChecked(false);
							typeOption30.setChecked(false);
							typeOption31.setChecked(false);
							break;
						case 23:
							typeOption23.setChecked(true);
							typeOption2.setChecked(false);
							typeOption21.setChecked(false);
							typeOption22.setChecked(false);
							typeOption24.setChecked(false);
							typeOption25.setChecked(false);
							typeOption27.setChecked(false);
							typeOption26.setChecked(false);
							typeOption30.setChecked(false);
							typeOption31.setChecked(false);
							break;
						case 24:
							typeOption24.setChecked(true);
							typeOption2.setChecked(false);
							typeOption21.setChecked(false);
							typeOption22.setChecked(false);
							typeOption25.setChecked(false);
							typeOption27.setChecked(false);
							typeOption23.setChecked(false);
							typeOption26.setChecked(false);
							typeOption30.setChecked(false);
							typeOption31.setChecked(false);
							break;
						case 25:
							typeOption25.setChecked(true);
							typeOption2.setChecked(false);
							typeOption21.setChecked(false);
							typeOption22.setChecked(false);
							typeOption24.setChecked(false);
							typeOption27.setChecked(false);
							typeOption23.setChecked(false);
							typeOption26.setChecked(false);
							typeOption30.setChecked(false);
							typeOption31.setChecked(false);
							break;
						case 26:
							typeOption26.setChecked(true);
							typeOption2.setChecked(false);
							typeOption21.setChecked(false);
							typeOption22.setChecked(false);
							typeOption24.setChecked(false);
							typeOption25.setChecked(false);
							typeOption23.setChecked(false);
							typeOption27.setChecked(false);
							typeOption30.setChecked(false);
							typeOption31.setChecked(false);
							break;
						case 27:
							typeOption27.setChecked(true);
							typeOption2.setChecked(false);
							typeOption21.setChecked(false);
							typeOption22.setChecked(false);
							typeOption24.setChecked(false);
							typeOption25.setChecked(false);
							typeOption23.setChecked(false);
							typeOption26.setChecked(false);
							typeOption30.setChecked(false);
							typeOption31.setChecked(false);
							break;
						case 30:
							typeOption30.setChecked(true);
							typeOption2.setChecked(false);
							typeOption21.setChecked(false);
							typeOption22.setChecked(false);
							typeOption24.setChecked(false);
							typeOption25.setChecked(false);
							typeOption23.setChecked(false);
							typeOption26.setChecked(false);
							typeOption27.setChecked(false);
							typeOption31.setChecked(false);
							break;
						case 31:
							typeOption31.setChecked(true);
							typeOption2.setChecked(false);
							typeOption21.setChecked(false);
							typeOption22.setChecked(false);
							typeOption24.setChecked(false);
							typeOption25.setChecked(false);
							typeOption23.setChecked(false);
							typeOption26.setChecked(false);
							typeOption30.setChecked(false);
							typeOption27.setChecked(false);
							break;
						default:
							typeOption2.setChecked(true);
							typeOption25.setChecked(false);
							typeOption21.setChecked(false);
							typeOption22.setChecked(false);
							typeOption24.setChecked(false);
							typeOption27.setChecked(false);
							typeOption23.setChecked(false);
							typeOption26.setChecked(false);
							typeOption30.setChecked(false);
							typeOption31.setChecked(false);
							break;
					}
				}
				else
				{
					// A non-zero state leaves the labels as the layout set them and detailsLoaded
					// false, so later icon clicks only move the tick and send nothing.
					Toast.makeText(DeviceInfo.this, R.string.no_device_details, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				// Type 1 replies come from both the modify button and uploadDeviceInfo and are
				// handled the same way here.
				if (state == 2003)
				{
					// Nothing else changes on 2003: edit mode, the inputs and the button
					// background stay as they are.
					Toast.makeText(DeviceInfo.this, R.string.prompt_bind_again, Toast.LENGTH_LONG).show();
				}
				else if (state == 2005)
				{
					((TextView)findViewById(R.id.info_plate_value)).setText(((EditText)findViewById(R.id.info_plate_input))
							.getText().toString().trim());
					((TextView)findViewById(R.id.info_name_value)).setText(((EditText)findViewById(R.id.info_name_input))
							.getText().toString().trim());
					((TextView)findViewById(R.id.info_phone_value)).setText(((EditText)findViewById(R.id.info_phone_input))
							.getText().toString().trim());
					((TextView)findViewById(R.id.info_driver_value)).setText(((EditText)findViewById(R.id.info_driver_input))
							.getText().toString().trim());
					((TextView)findViewById(R.id.info_driver_phone_value)).setText(((EditText)findViewById(R.id.info_driver_phone_input))
							.getText().toString().trim());
					((TextView)findViewById(R.id.info_plate_value)).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.info_name_value)).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.info_phone_value)).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.info_driver_value)).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.info_driver_phone_value)).setVisibility(View.VISIBLE);
					((EditText)findViewById(R.id.info_plate_input)).setVisibility(View.GONE);
					((EditText)findViewById(R.id.info_name_input)).setVisibility(View.GONE);
					((EditText)findViewById(R.id.info_phone_input)).setVisibility(View.GONE);
					((EditText)findViewById(R.id.info_driver_input)).setVisibility(View.GONE);
					((EditText)findViewById(R.id.info_driver_phone_input)).setVisibility(View.GONE);
					// The icon is saved only here, after the server accepts the update. onCreate
					// reads this value next time the screen opens.
					AppConfig.getInstance(DeviceInfo.this).setSelectedIcon(iconType);
					Toast.makeText(DeviceInfo.this, R.string.success_update_device_details, Toast.LENGTH_LONG).show();
					// Restores the modify button's view-mode background. Together with clearing
					// editMode, the next modify press opens the inputs again.
					findViewById(R.id.device_info_modify_btn).setBackgroundResource(R.drawable.bt_gps_dev_detail_bind);
					editMode = false;
				}
				else
				{
					// A failed update keeps editMode true and the inputs visible, so the user can
					// change them and press save again.
					Toast.makeText(DeviceInfo.this, R.string.fail_update_device_details, Toast.LENGTH_LONG).show();
				}
			}
		}
		catch (JSONException e)
		{
			// Errors are only printed; the user sees no toast.
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView, which is why it runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_device_info);
		// Seeded from the last saved selection, so a detail reply with an empty icon still leaves
		// a sensible code ticked and sent.
		iconType = AppConfig.getInstance(DeviceInfo.this).getSelectedIcon();
		
		findViewById(R.id.device_info_back_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DeviceInfo.this.finish();
			}
		});
		findViewById(R.id.device_info_modify_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// First press swaps each of the five labels for its input. The inputs already hold
				// the values set by the detail reply, or stay empty if that reply has not arrived.
				if (!editMode)
				{
					((TextView)findViewById(R.id.info_plate_value)).setVisibility(View.GONE);
					((TextView)findViewById(R.id.info_name_value)).setVisibility(View.GONE);
					((TextView)findViewById(R.id.info_phone_value)).setVisibility(View.GONE);
					((TextView)findViewById(R.id.info_driver_value)).setVisibility(View.GONE);
					((TextView)findViewById(R.id.info_driver_phone_value)).setVisibility(View.GONE);
					((EditText)findViewById(R.id.info_plate_input)).setVisibility(View.VISIBLE);
					((EditText)findViewById(R.id.info_name_input)).setVisibility(View.VISIBLE);
					((EditText)findViewById(R.id.info_phone_input)).setVisibility(View.VISIBLE);
					((EditText)findViewById(R.id.info_driver_input)).setVisibility(View.VISIBLE);
					((EditText)findViewById(R.id.info_driver_phone_input)).setVisibility(View.VISIBLE);
					editMode = true;
					// Switches the button's background for edit mode; the success branch in
					// onResult switches it back.
					findViewById(R.id.device_info_modify_btn).setBackgroundResource(R.drawable.nav_btn_ok_sel);
				}
				else
				{
					// Second press builds the same request as uploadDeviceInfo with iconType as
					// the icon. The view stays in edit mode until onResult sees state 2005.
					WebServiceCall call = new WebServiceCall(DeviceInfo.this,
							1, (String) getResources().getText(R.string.url),
							"UpdateDevice2");
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("DeviceID", AppConfig.getInstance(DeviceInfo.this).getSelectedDevice());
					params.put("DeviceName", ((EditText)findViewById(R.id.info_name_input)).getText().toString().trim());
					params.put("CarNum", ((EditText)findViewById(R.id.info_plate_input)).getText().toString().trim());
					params.put("PhoneNumbe", ((EditText)findViewById(R.id.info_phone_input)).getText().toString().trim());
					params.put("CarUserName", ((EditText)findViewById(R.id.info_driver_input)).getText().toString().trim());
					params.put("CellPhone", ((EditText)findViewById(R.id.info_driver_phone_input)).getText().toString().trim());
					params.put("Icon", iconType);
					call.addListener(DeviceInfo.this);
					call.executeAsync(params);
				}
			}
		});
		
		((EditText)findViewById(R.id.info_plate_input)).setVisibility(View.GONE);
		((EditText)findViewById(R.id.info_name_input)).setVisibility(View.GONE);
		((EditText)findViewById(R.id.info_phone_input)).setVisibility(View.GONE);
		((EditText)findViewById(R.id.info_driver_input)).setVisibility(View.GONE);
		((EditText)findViewById(R.id.info_driver_phone_input)).setVisibility(View.GONE);
		
		// Assigned before the detail request at the end of onCreate is sent, because onResult's
		// switch and every click handler below use all ten fields.
		typeOption27 = (CheckBox)findViewById(R.id.device_type_kdy_jg);
		typeOption2 = (CheckBox)findViewById(R.id.device_type_gps);
		typeOption21 = (CheckBox)findViewById(R.id.device_type_moto);
		typeOption22 = (CheckBox)findViewById(R.id.device_type_person);
		typeOption24 = (CheckBox)findViewById(R.id.device_type_jxgj);
		typeOption25 = (CheckBox)findViewById(R.id.device_type_car);
		typeOption23 = (CheckBox)findViewById(R.id.device_type_bike);
		typeOption26 = (CheckBox)findViewById(R.id.device_type_truck);
		typeOption30 = (CheckBox)findViewById(R.id.device_type_wlb);
		typeOption31 = (CheckBox)findViewById(R.id.device_type_jg);
		
		// Each of the ten handlers follows one pattern: tick its own box, clear the other nine,
		// set iconType to its code, then call uploadDeviceInfo with that same code. Adding an icon
		// means a new field, a new case in onResult's switch, and one more clear call in every
		// handler.
		findViewById(R.id.device_type_kdy_jg).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				typeOption27.setChecked(true);
				typeOption2.setChecked(false);
				typeOption21.setChecked(false);
				typeOption22.setChecked(false);
				typeOption24.setChecked(false);
				typeOption25.setChecked(false);
				typeOption23.setChecked(false);
				typeOption26.setChecked(false);
				typeOption30.setChecked(false);
				typeOption31.setChecked(false);
				iconType = 27;
				// Choosing an icon uploads at once, once the details have arrived. The upload also
				// sends whatever the text inputs hold right now, even outside edit mode. Outside
				// edit mode those inputs hold the server's last values.
				uploadDeviceInfo(27);
			}
		});
		findViewById(R.id.device_type_gps).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				typeOption2.setChecked(true);
				typeOption27.setChecked(false);
				typeOption21.setChecked(false);
				typeOption22.setChecked(false);
				typeOption24.setChecked(false);
				typeOption25.setChecked(false);
				typeOption23.setChecked(false);
				typeOption26.setChecked(false);
				typeOption30.setChecked(false);
				typeOption31.setChecked(false);
				// Code 2 is also what default falls back to when onResult meets an unmatched code.
				iconType = 2;
				uploadDeviceInfo(2);
			}
		});
		findViewById(R.id.device_type_moto).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				typeOption21.setChecked(true);
				typeOption2.setChecked(false);
				typeOption27.setChecked(false);
				typeOption22.setChecked(false);
				typeOption24.setChecked(false);
				typeOption25.setChecked(false);
				typeOption23.setChecked(false);
				typeOption26.setChecked(false);
				typeOption30.setChecked(false);
				typeOption31.setChecked(false);
				iconType = 21;
				// As in every handler, iconType and the argument must carry the same code, or the
				// success branch would save a different icon from the one sent.
				uploadDeviceInfo(21);
			}
		});
		findViewById(R.id.device_type_person).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				typeOption22.setChecked(true);
				typeOption2.setChecked(false);
				typeOption21.setChecked(false);
				typeOption27.setChecked(false);
				typeOption24.setChecked(false);
				typeOption25.setChecked(false);
				typeOption23.setChecked(false);
				typeOption26.setChecked(false);
				typeOption30.setChecked(false);
				typeOption31.setChecked(false);
				iconType = 22;
				uploadDeviceInfo(22);
			}
		});
		findViewById(R.id.device_type_jxgj).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				typeOption24.setChecked(true);
				typeOption2.setChecked(false);
				typeOption21.setChecked(false);
				typeOption22.setChecked(false);
				typeOption27.setChecked(false);
				typeOption25.setChecked(false);
				typeOption23.setChecked(false);
				typeOption26.setChecked(false);
				typeOption30.setChecked(false);
				typeOption31.setChecked(false);
				iconType = 24;
				uploadDeviceInfo(24);
			}
		});
		findViewById(R.id.device_type_car).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				typeOption25.setChecked(true);
				typeOption2.setChecked(false);
				typeOption21.setChecked(false);
				typeOption22.setChecked(false);
				typeOption24.setChecked(false);
				typeOption27.setChecked(false);
				typeOption23.setChecked(false);
				typeOption26.setChecked(false);
				typeOption30.setChecked(false);
				typeOption31.setChecked(false);
				iconType = 25;
				// Code 25's handler, like the rest, only uploads after detailsLoaded is set;
				// before that, the tick and iconType still change locally.
				uploadDeviceInfo(25);
			}
		});
		findViewById(R.id.device_type_truck).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				typeOption26.setChecked(true);
				typeOption2.setChecked(false);
				typeOption21.setChecked(false);
				typeOption22.setChecked(false);
				typeOption24.setChecked(false);
				typeOption25.setChecked(false);
				typeOption23.setChecked(false);
				typeOption27.setChecked(false);
				typeOption30.setChecked(false);
				typeOption31.setChecked(false);
				iconType = 26;
				uploadDeviceInfo(26);
			}
		});
		findViewById(R.id.device_type_wlb).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				typeOption30.setChecked(true);
				typeOption2.setChecked(false);
				typeOption21.setChecked(false);
				typeOption22.setChecked(false);
				typeOption24.setChecked(false);
				typeOption25.setChecked(false);
				typeOption23.setChecked(false);
				typeOption26.setChecked(false);
				typeOption27.setChecked(false);
				typeOption31.setChecked(false);
				iconType = 30;
				uploadDeviceInfo(30);
			}
		});
		findViewById(R.id.device_type_jg).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				typeOption31.setChecked(true);
				typeOption2.setChecked(false);
				typeOption21.setChecked(false);
				typeOption22.setChecked(false);
				typeOption24.setChecked(false);
				typeOption25.setChecked(false);
				typeOption23.setChecked(false);
				typeOption26.setChecked(false);
				typeOption30.setChecked(false);
				typeOption27.setChecked(false);
				iconType = 31;
				// If this upload fails, the tick and iconType stay at 31 while AppConfig keeps the
				// previous saved icon.
				uploadDeviceInfo(31);
			}
		});
		findViewById(R.id.device_type_bike).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				typeOption23.setChecked(true);
				typeOption2.setChecked(false);
				typeOption21.setChecked(false);
				typeOption22.setChecked(false);
				typeOption24.setChecked(false);
				typeOption25.setChecked(false);
				typeOption27.setChecked(false);
				typeOption26.setChecked(false);
				typeOption30.setChecked(false);
				typeOption31.setChecked(false);
				iconType = 23;
				// Wired last, but it behaves exactly like the other nine handlers.
				uploadDeviceInfo(23);
			}
		});
		
		/* ==================Copy SIM Card ID======================= */
		findViewById(R.id.device_sim_copy_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty SIM label makes the click do nothing. After a successful detail reply,
				// the label holds that reply's iccid.
				if (((TextView)findViewById(R.id.info_sim_value)).getText().toString().length() > 0)
				{
					ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
					// Copies the label text exactly as shown, with no trimming.
					clipboard.setText(((TextView)findViewById(R.id.info_sim_value)).getText().toString());
					Toast.makeText(DeviceInfo.this, R.string.copy_success, Toast.LENGTH_LONG).show();
				}
			}
		});

		// Sent last, after every view, field and listener is in place, so the reply can safely
		// touch the checkbox fields. It is built with type 0, which onResult handles as the detail
		// reply.
		WebServiceCall call = new WebServiceCall(DeviceInfo.this,
				0,
				(String) getResources().getText(R.string.url),
				"GetDeviceDetail");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", AppConfig.getInstance(DeviceInfo.this)
				.getSelectedDevice());
		// TimeZones comes from the saved time zone setting and is sent only with this detail
		// request, not with updates.
		params.put("TimeZones", AppConfig.getInstance(DeviceInfo.this)
				.getTimeZone());
		call.addListener(DeviceInfo.this);
		call.executeAsync(params);
	}
}
