/*
 * Shows a list of settings for the selected device and sends each changed setting to the server as
 * a command. onCreate works out the device model, builds the list of string-resource ids from that
 * model and from the stored command flags, and then loads the current values with
 * GetDeviceSetInfo. Tapping a row calls showSettingDialog, whose confirm handlers check the input
 * and call sendCommand. onResult handles every reply by its request code. When the server accepts
 * a command under code 1, the matching pending value is copied into the current field, a wait
 * dialog opens, and GetResponse is polled up to three times, 5 s apart, under a 50 s timeout; a
 * device answer then reloads the settings.
 */
package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fw.gps.util.Application;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.WebServiceCall;
import com.fw.gps.yczx.R;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for each web call it makes, so every reply comes back through
 * onResult and is told apart only by the request code passed to the WebServiceCall constructor.
 */
public class Setting extends Activity implements WebServiceCall.ResultListener{
	/**
	 * Model number of the selected device, set once in onCreate. It decides which rows are listed
	 * and, for several rows, which dialog variant opens and which command name is sent. It stays 0
	 * when no matching device is found.
	 */
	private int deviceModel = 0;
	/**
	 * Current setting values, filled from the GetDeviceSetInfo reply under request code 0 and used
	 * to prefill the dialogs. A key missing from the reply leaves its field unchanged.
	 */
	private String whitelist;
	private String sosPhone1;
	private String sosPhone2;
	private String centerPhone;
	private String lhInterval;
	private String lhClock;
	private String lhWeek;
	private int workMode;
	private int zdAlarm;
	private int laAlarm;
	private int mcAlarm;
	private String urValue;
	private String dsdwInterval;
	private String znInterval;
	private String cjsdInterval;
	private int offlineWarn;
	/**
	 * Defaults to 60 so that, before any data arrives, the work-mode spinner for non-182 models
	 * starts on its first option, which stands for 60.
	 */
	private int uploadTime=60;
	int senAlarm;
	int moveAlarm;
	int removeAlarm;
	private int ccbjAlarm;
	private int zdbjAlarm;
	
	/**
	 * Values sent in a command but not yet accepted. onResult copies the one that matches
	 * lastCommand into its current field only after a code 1 reply that is not one of the negative
	 * error strings.
	 */
	private String pendingCenterPhone;
	private String pendingWhitelist;
	private String pendingSosPhone1;
	private String pendingSosPhone2;
	private int    pendingWorkMode;
	private int    pendingZdAlarm;
	private int    pendingLaAlarm;
	private int    pendingMcAlarm;
	private String pendingUrValue;
	/**
	 * Starts at 60, matching the first upload option, so an early commit still holds a value the
	 * spinner can show.
	 */
	private int    pendingUploadTime=60;
	int    pendingSenAlarm;
	int    pendingMoveAlarm;
	int    pendingRemoveAlarm;

	/**
	 * Timer for the 50 s response timeout. A new one replaces the old one on each accepted
	 * command, and it is cancelled whenever polling ends.
	 */
	Timer timeoutTimer;
	private ListView listView;
	private ItemAdapter adapter;
	private Dialog waitingDialog;
	/**
	 * String-resource ids of the rows in display order. Each id is both the row label and the key
	 * that showSettingDialog compares to pick a dialog. The list is filled only in onCreate.
	 */
	private List<Integer> items;
	/**
	 * Maps a row's string id to its icon drawable, and ItemAdapter reads it for each row.
	 */
	private Map<Integer, Integer> iconMap;//icon图片对应id
	/**
	 * Fields used only by showLzDialog, so that its confirm handler can read the spinner and text
	 * box created when the dialog was built.
	 */
	private AlertDialog.Builder dialogBuilder;
	private LinearLayout dialogLayout;
	private EditText dialogEdit;
	private Spinner dialogSpinner;
	/**
	 * Number of GetResponse queries made for the current command. It is set to 1 before the first
	 * query and checked against 3 in onResult.
	 */
	private int sendCount;
	/**
	 * Server id of the last accepted command, parsed from the SendCommandByAPP reply. It is sent
	 * with each GetResponse query.
	 */
	private int commandId;
	/**
	 * Command type of the most recent sendCommand call. onResult code 1 uses it to decide which
	 * pending value to commit, so only the latest command is tracked.
	 */
	private String lastCommand;
	
	/**
	 * One Calendar shared by every time picker on this screen. Each picker reloads it from its own
	 * text box before it opens.
	 */
	private Calendar calendar= Calendar.getInstance();
	/**
	 * Twenty-four-hour pattern used both to parse a box's text and to write the picked time, e.g.
	 * 8 h 5 min is written as "08:05".
	 */
	SimpleDateFormat timeFormat =new java.text.SimpleDateFormat("HH:mm");
		
	/**icon资源对应设置
	 * */
	private void initIconMap(){
		// HashMap.put replaces an earlier value for the same key, so the map keeps one icon per
		// string id and the later of two puts for a key is the one shown.
		iconMap = new HashMap<Integer, Integer>();
		
		iconMap.put(R.string.center_number, R.drawable.ic_setting_phone);
		iconMap.put(R.string.family_number, R.drawable.ic_setting_family);
		iconMap.put(R.string.work_pattern, R.drawable.ic_setting_work_mode);
		iconMap.put(R.string.shutdown, R.drawable.ic_setting_shutdown);
		iconMap.put(R.string.deviceinfo, R.drawable.ic_setting_device_info);
		iconMap.put(R.string.change_password, R.drawable.ic_setting_password);
		iconMap.put(R.string.whitelist, R.drawable.ic_setting_whitelist);
		iconMap.put(R.string.removeAlert, R.drawable.ic_setting_remove);
		iconMap.put(R.string.languageAndTimeZone, R.drawable.ic_setting_language);
		iconMap.put(R.string.voice_monitoring, R.drawable.ic_setting_query);
		iconMap.put(R.string.oiloff, R.drawable.ic_setting_oil_off);
		iconMap.put(R.string.oilon, R.drawable.ic_setting_oil_on);
		iconMap.put(R.string.setfence, R.drawable.ic_setting_fence);
		iconMap.put(R.string.removefence, R.drawable.ic_setting_remove_fence);
		iconMap.put(R.string.alarmVibration, R.drawable.ic_setting_vibration);
		iconMap.put(R.string.alarmDisplacement, R.drawable.ic_setting_displacement);
		iconMap.put(R.string.centernumber, R.drawable.ic_setting_phone);
		iconMap.put(R.string.sosnumber, R.drawable.ic_setting_sos);
		iconMap.put(R.string.penetrate, R.drawable.ic_setting_message);
		iconMap.put(R.string.single_job_setting, R.drawable.ic_setting_calendar);
		iconMap.put(R.string.boot_interval_setting, R.drawable.ic_setting_clock);
		iconMap.put(R.string.work_pattern_clock, R.drawable.ic_setting_clock);
		iconMap.put(R.string.work_pattern_interval, R.drawable.ic_setting_work_mode);
		iconMap.put(R.string.work_pattern_week, R.drawable.ic_setting_calendar);
		iconMap.put(R.string.fall_off_alarm, R.drawable.ic_setting_fall_off);
		iconMap.put(R.string.alarm_type, R.drawable.ic_setting_alarm_type);
		iconMap.put(R.string.device_reboot, R.drawable.ic_setting_reboot);
		iconMap.put(R.string.set_master_number, R.drawable.ic_setting_phone);
		iconMap.put(R.string.voice_monitoring, R.drawable.ic_setting_monitor);
		iconMap.put(R.string.long_audio, R.drawable.ic_setting_audio);
		iconMap.put(R.string.offline_activation, R.drawable.ic_setting_activation);
		iconMap.put(R.string.upload_interval, R.drawable.ic_setting_upload);
		iconMap.put(R.string.offline_alarm_switch, R.drawable.ic_setting_alarm_type);
		iconMap.put(R.string.remove_alarm_set, R.drawable.ic_setting_remove);
		iconMap.put(R.string.shock_alarm_set, R.drawable.ic_setting_vibration);
		iconMap.put(R.string.timing_mode, R.drawable.ic_setting_work_mode);
		iconMap.put(R.string.intelligent_mode, R.drawable.ic_setting_fall_off);
		iconMap.put(R.string.power_saving_mode, R.drawable.ic_setting_clock);
		iconMap.put(R.string.query_parameters, R.drawable.ic_setting_query);
		iconMap.put(R.string.send_SMS, R.drawable.ic_setting_message);
		iconMap.put(R.string.offline_alarm_switch, R.drawable.ic_setting_upload);
	}
	/**初始化等待dialog
	 * */
	public static Dialog createWaitDialog(Context context, String msg)
	{
		// Builds, but does not show, a progress dialog with an animated image and the given
		// message. The caller must call show() and later dismiss() it.
		LayoutInflater inflater = LayoutInflater.from(context);

		View loadingView = inflater.inflate(R.layout.progressdialog, null);
		// The dialog gets the inner dialog_loading_view layout as its content, not the inflated
		// root. The image and text are looked up from the root, and both sit inside that layout.
		LinearLayout loadingLayout = (LinearLayout)loadingView.findViewById(R.id.dialog_loading_view);

		ImageView spaceshipImage = (ImageView)loadingView.findViewById(R.id.load_image);
		TextView tipTextView = (TextView)loadingView.findViewById(R.id.loading_text);

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog);

		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		tipTextView.setText(msg);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// The back key cannot close this dialog, so it stays up until hideWaitHandler dismisses
		// it.
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(loadingLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;
	}
	
	/**ListView Adpater
	 * */
	private class ItemAdapter extends BaseAdapter{
		/**
		 * Reads the activity's items and iconMap directly. The row count is items.size(), and each
		 * position maps to one string id.
		 */
		private Context context;
		
		public ItemAdapter(Context context){
			this.context = context;
		}

		public int getCount() {
			return items.size();
		}

		/**
		 * Returns the position itself rather than the string id, and getItemId does the same.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout view;
			// Inflates a setting_item row only when the ListView has no recycled view to give
			// back, and otherwise reuses that row and overwrites its icon and text.
			if(convertView==null){
				LayoutInflater inflater = LayoutInflater.from(context);
				view = (RelativeLayout)inflater.inflate(R.layout.setting_item, parent,false);
			}
			else{
				view = (RelativeLayout)convertView;
			}
			
			ImageView img = (ImageView)view.findViewById(R.id.imageView);
			// Each id that onCreate adds to items has an entry in iconMap, so for the listed rows
			// this check always finds an icon.
			if(iconMap.containsKey(items.get(position)))
				img.setImageResource(iconMap.get(items.get(position)));
			TextView tv = (TextView)view.findViewById(R.id.textView);
			// intValue() unboxes the id so that TextView.setText(int) resolves it as a string
			// resource rather than as text.
			tv.setText(items.get(position).intValue());
			
			return view;
		}
	}
	
	/**
	 * LZ命令对话框
	 * */
	private void showLzDialog()
	{
		// Builds a new spinner and text box on every call and stores them in the dialog fields.
		// The confirm handler therefore always reads the controls of the dialog on screen.
		dialogLayout = new LinearLayout(this);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);	
		String[] spinnerItem = {getResources().getString(R.string.language_en),
				getResources().getString(R.string.language_cn)};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerItem);
		dialogSpinner  = new Spinner(this);
		dialogSpinner.setAdapter(adapter);	
		dialogLayout.addView(dialogSpinner);
		dialogEdit = new EditText(this);
		dialogEdit.setHint(getResources().getString(R.string.timeZone));
		dialogEdit.setFocusable(true);			
		dialogEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		dialogLayout.addView(dialogEdit);
		dialogBuilder = new AlertDialog.Builder(this);		
		dialogBuilder.setTitle(getResources().getString(R.string.languageAndTimeZone))
		.setView(dialogLayout)
		.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Spinner position 0 (first language) gives the prefix "0," and position 1 gives
				// "1,". With position 1 and time zone text "8", the parameter sent is "1,8".
				int datatype = dialogSpinner.getSelectedItemPosition();
				String str = "0,";
				switch(datatype){
				case 0:{
					str = "0,";
					break;
				}
				case 1:
					str = "1,";
					break;
				}
				String senddata = dialogEdit.getText().toString();
				// An empty time zone sends nothing. It opens a new LZ dialog instead, and the
				// language choice starts over at the first item.
				if(senddata.length()==0)
				{
					showLzDialog();
					return;
				}
				// Sent with request code 1, so the reply goes through the accept, commit and poll
				// path in onResult.
				sendCommand("LZ",str+senddata,1);
			}
		});
		dialogBuilder.create();
		dialogBuilder.show();	
	}
	
	/**
	 * 请求终端设定信息
	 * */
	private void requestDeviceSetInfo(){
		
		// Request code 0 routes the reply to the settings-parsing branch of onResult. This is
		// called from onCreate and again after the device answers a command, so the prefill values
		// follow the device.
		WebServiceCall call = new WebServiceCall(this, 0, (String) getResources().getText(R.string.loading),"GetDeviceSetInfo");
		HashMap<String, Object> parameters = new HashMap<String, Object>();

		parameters.put("DeviceID", AppConfig.getInstance(Setting.this).getSelectedDevice());			
		
		call.addListener(Setting.this);
		call.executeAsync(parameters);
	}
	
	/**
	 * 请求发送命令
	 * */
	private void sendCommand(final String type,final String data,final int method)
	{
		// lastCommand is set before the async call starts. If a second command is sent before the
		// first reply, the first reply is matched against the second command's pending value.
		lastCommand=type;
		// The method argument becomes the request code. 1 makes onResult commit pending values and
		// poll for the device answer, and 10 only shows a toast with the server's result.
		WebServiceCall call = new WebServiceCall(this,method,true,"SendCommandByAPP");

		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("SN","");
		parameters.put("DeviceID",AppConfig.getInstance(Setting.this).getSelectedDevice());
		parameters.put("CommandType",type);
		parameters.put("Model", 0);	
		parameters.put("Paramter",data);
		
		call.addListener(Setting.this);
		call.executeAsync(parameters);
	}
	
	/**
	 * 设置对话框
	 * */
	private void showSettingDialog(final int index){
		// items holds Integer objects, so equals compares the boxed value with the autoboxed
		// resource id, not object identity.
		if(this.items.get(index).equals(R.string.send_SMS)){
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);	
			final EditText edit = new EditText(this);
			edit.setFocusable(true);				
			layout.addView(edit);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Any non-empty text is sent unchanged as GTTOUCHUAN. An empty box closes the
					// dialog and sends nothing.
					if(edit.getText().toString().length()>0){
						sendCommand("GTTOUCHUAN",edit.getText().toString(),1);
					}
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.timing_mode)){
			// Timing-mode row: a number box prefilled with dsdwInterval, with the range hint shown
			// below it.
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);	
			final EditText edit = new EditText(this);
			edit.setFocusable(true);	
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			edit.setText(dsdwInterval);
			
			//提示信息
			TextView tip=new TextView(this);
			tip.setText(getResources().getString(R.string.timing_mode_hint));
			
			layout.addView(edit);
			layout.addView(tip);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(edit.getText().toString().length()>0){
						// The typed text is stored before the range check, so the next opening
						// shows the last typed value whether or not it was sent.
						dsdwInterval= edit.getText().toString();
						
						try{
							int value=Integer.valueOf(dsdwInterval);
							// Accepts 10 to 86400 inclusive: 9 and 86401 show the hint, while 10
							// and 86400 are sent as GTDSDW. Text Integer.valueOf cannot parse,
							// such as a value past the int range, goes to the catch and shows the
							// same hint.
							if(value>9&&value<86401)
							{
								sendCommand("GTDSDW",dsdwInterval,1);
							}
							else
							{
								Toast.makeText(Setting.this, R.string.timing_mode_hint, Toast.LENGTH_LONG).show();
							}
						}catch(Exception e)
						{
							Toast.makeText(Setting.this, R.string.timing_mode_hint, Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}
					else{
						Toast.makeText(Setting.this, R.string.timing_mode_hint, Toast.LENGTH_LONG).show();
					}
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.power_saving_mode)){
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);	
			final EditText edit = new EditText(this);
			edit.setFocusable(true);	
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Power-saving row, built like the timing-mode row but prefilled from cjsdInterval.
			edit.setText(cjsdInterval);
			
			//提示信息
			TextView tip=new TextView(this);
			tip.setText(getResources().getString(R.string.power_saving_mode_hint));
			
			layout.addView(edit);
			layout.addView(tip);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(edit.getText().toString().length()>0){
						cjsdInterval= edit.getText().toString();
						try{
							int value=Integer.valueOf(cjsdInterval);
							// Accepts 5 to 43200 inclusive: 4 is rejected and 5 is sent as GTCJSD.
							if(value>4&&value<43201){
								sendCommand("GTCJSD",cjsdInterval,1);
							}
							else
							{
								Toast.makeText(Setting.this, R.string.power_saving_mode_hint, Toast.LENGTH_LONG).show();
							}
						}catch(Exception e)
						{
							Toast.makeText(Setting.this, R.string.power_saving_mode_hint, Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}
					else{
						Toast.makeText(Setting.this, R.string.power_saving_mode_hint, Toast.LENGTH_LONG).show();
					}
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.intelligent_mode)){
			// Intelligent-mode row, built like the timing-mode row but reading and writing
			// znInterval.
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);	
			final EditText edit = new EditText(this);
			edit.setFocusable(true);	
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			edit.setText(String.valueOf(znInterval));
			
			//提示信息
			TextView tip=new TextView(this);
			tip.setText(getResources().getString(R.string.intelligent_mode_hint));
			
			layout.addView(edit);
			layout.addView(tip);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(edit.getText().toString().length()>0){
						znInterval= edit.getText().toString();						
						try{
							int value=Integer.valueOf(znInterval);
							// Same 10 to 86400 inclusive range as timing mode, and a valid value
							// is sent as GTZNDW.
							if(value>9&&value<86401){
								sendCommand("GTZNDW",znInterval,1);
							}
							else{
								Toast.makeText(Setting.this, R.string.intelligent_mode_hint, Toast.LENGTH_LONG).show();
							}
						}
						catch(Exception e)
						{
							Toast.makeText(Setting.this, R.string.intelligent_mode_hint, Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}
					else{
						Toast.makeText(Setting.this, R.string.intelligent_mode_hint, Toast.LENGTH_LONG).show();
					}
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.remove_alarm_set)){
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);	
			String[] spinnerItem = {getResources().getString(R.string.close),
					getResources().getString(R.string.open)};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerItem);
			final Spinner spinner  = new Spinner(this);
			spinner.setAdapter(adapter);	
			// Any nonzero stored value selects the second entry (open). Spinner position 0 means
			// close and 1 means open, and that position is the value sent.
			if(ccbjAlarm!=0)
			{
				spinner.setSelection(1);
			}
			layout.addView(spinner);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// ccbjAlarm is written directly rather than through a pending field, so it
					// changes as soon as confirm is pressed, before any reply.
					ccbjAlarm = spinner.getSelectedItemPosition();
					sendCommand("GTCCBJ", String.valueOf(ccbjAlarm), 1);
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.shock_alarm_set)){
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);	
			String[] spinnerItem = {getResources().getString(R.string.close),
					getResources().getString(R.string.open)};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerItem);
			final Spinner spinner  = new Spinner(this);
			spinner.setAdapter(adapter);	
			if(zdbjAlarm!=0)
			{
				spinner.setSelection(1);
			}
			layout.addView(spinner);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Same direct update as the GTCCBJ row, here for zdbjAlarm and GTZDBJ.
					zdbjAlarm = spinner.getSelectedItemPosition();
					sendCommand("GTZDBJ", String.valueOf(zdbjAlarm), 1);
				}
			});
			builder.create();
			builder.show();
		}
		else if(items.get(index).equals(R.string.query_parameters))
		{
			// Rows with nothing to enter only ask for confirmation and then send their command
			// with an empty parameter.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setMessage(R.string.sure_send_command)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					sendCommand("GTCSCX","",1);
				}
			});
			builder.create();
			builder.show();	
		}
		else if(this.items.get(index).equals(R.string.oiloff))
		{
			// The oil-off, oil-on, set-fence and remove-fence rows all use this confirm-only
			// pattern, sending DY, HFY, SF and CF respectively. They are listed only when onCreate
			// finds the matching command flag set to 1.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setMessage(R.string.sure_send_command)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					sendCommand("DY","",1);
				}
			});
			builder.create();
			builder.show();	
		}
		else if(this.items.get(index).equals(R.string.oilon))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setMessage(R.string.sure_send_command)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					sendCommand("HFY","",1);
				}
			});
			builder.create();
			builder.show();	
		}
		else if(this.items.get(index).equals(R.string.setfence))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setMessage(R.string.sure_send_command)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					sendCommand("SF","",1);
				}
			});
			builder.create();
			builder.show();	
		}
		else if(this.items.get(index).equals(R.string.removefence))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setMessage(R.string.sure_send_command)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					sendCommand("CF","",1);
				}
			});
			builder.create();
			builder.show();	
		}
		else if(this.items.get(index).equals(R.string.work_pattern)){//工作模式
			// Model 182 chooses among three working modes stored in workMode. Every other model
			// picks one of three upload intervals stored in uploadTime.
			if(deviceModel==182){
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);	
				String[] spinnerItem = {getResources().getString(R.string.quick_positioning_mode),
						getResources().getString(R.string.smart_model),
						getResources().getString(R.string.once_a_day)};
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerItem);
				final Spinner spinner  = new Spinner(this);
				spinner.setAdapter(adapter);	
				// Stored modes 0, 1 and 2 select the spinner entry at the same position. Any other
				// value leaves the spinner on its first entry.
				switch(workMode){
				case 0:
					spinner.setSelection(0);
					break;
				case 1:
					spinner.setSelection(1);
					break;
				case 2:
					spinner.setSelection(2);
					break;
				}
				layout.addView(spinner);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(items.get(index))
				.setView(layout)
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();				
					}
				})
				.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						pendingWorkMode = spinner.getSelectedItemPosition();
						
						// Each case assigns the value it already holds, so the spinner position is
						// sent unchanged as the mode number, e.g. position 2 sends "2".
						switch(pendingWorkMode){
						case 0:
							pendingWorkMode=0;
							break;
						case 1:
							pendingWorkMode = 1;
							break;
						case 2:
							pendingWorkMode = 2;
							break;
						}
						
						sendCommand("WKMD", String.valueOf(pendingWorkMode), 1);
					}
				});
				builder.create();
				builder.show();
			}
			else{
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);	
				String[] spinnerItem = {getResources().getString(R.string.gps_location_60),
						getResources().getString(R.string.gps_location_600),
						getResources().getString(R.string.gps_location_3600)};
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerItem);
				final Spinner spinner  = new Spinner(this);
				spinner.setAdapter(adapter);	
				// Stored seconds 60, 600 and 3600 select positions 0, 1 and 2. Any other stored
				// value leaves position 0 selected.
				switch(uploadTime){
				case 60:
					spinner.setSelection(0);
					break;
				case 600:
					spinner.setSelection(1);
					break;
				case 3600:
					spinner.setSelection(2);
					break;
				}
				layout.addView(spinner);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(items.get(index))
				.setView(layout)
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				})
				.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						pendingUploadTime = spinner.getSelectedItemPosition();
						
						// Turns the position into seconds before sending, e.g. position 1 becomes
						// 600 and is sent as UPLOAD "600". The value is committed to uploadTime
						// only after the server accepts it.
						switch(pendingUploadTime){
						case 0:
							pendingUploadTime = 60;
							break;
						case 1:
							pendingUploadTime = 600;
							break;
						case 2:
							pendingUploadTime = 3600;
							break;
						}
						
						sendCommand("UPLOAD", String.valueOf(pendingUploadTime), 1);
					}
				});
				builder.create();
				builder.show();
			}
		}
		else if(this.items.get(index).equals(R.string.work_pattern_week)){//每周定位
			// Weekly row: a vertical list of eight label-and-checkbox rows followed by a time row,
			// all built in code.
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);	
			
			LinearLayout cl = new LinearLayout(this);
			cl.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout cl_2 = new LinearLayout(this);
			cl_2.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout cl_3 = new LinearLayout(this);
			cl_3.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout cl_4 = new LinearLayout(this);
			cl_4.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout cl_5 = new LinearLayout(this);
			cl_5.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout cl_6 = new LinearLayout(this);
			cl_6.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout cl_7 = new LinearLayout(this);
			cl_7.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout cl_8 = new LinearLayout(this);
			cl_8.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout cl_9 = new LinearLayout(this);
			cl_9.setOrientation(LinearLayout.HORIZONTAL);
			
			// w1 is the enable flag. w2 to w8 follow the labels Mon to Sun and become the seven
			// day characters of lhWeek in that order.
			final CheckBox w1 = new CheckBox(this);
			final CheckBox w2 = new CheckBox(this);
			final CheckBox w3 = new CheckBox(this);
			final CheckBox w4 = new CheckBox(this);
			final CheckBox w5 = new CheckBox(this);
			final CheckBox w6 = new CheckBox(this);
			final CheckBox w7 = new CheckBox(this);
			final CheckBox w8 = new CheckBox(this);
			
			TextView t1 = new TextView(this);
			TextView t2 = new TextView(this);
			TextView t3 = new TextView(this);
			TextView t4 = new TextView(this);
			TextView t5 = new TextView(this);
			TextView t6 = new TextView(this);
			TextView t7 = new TextView(this);
			TextView t8 = new TextView(this);
			t1.setText(getResources().getString(R.string.enable));
			t2.setText(getResources().getString(R.string.Mon));
			t3.setText(getResources().getString(R.string.Tue));
			t4.setText(getResources().getString(R.string.Wed));
			t5.setText(getResources().getString(R.string.Thr));
			t6.setText(getResources().getString(R.string.Fri));
			t7.setText(getResources().getString(R.string.Sat));
			t8.setText(getResources().getString(R.string.Sun));
			
			//时间设置
			final EditText edit1 = new EditText(this);
			// The time box takes no focus or cursor, so tapping it opens the time picker below
			// instead of the keyboard.
			edit1.setCursorVisible(false);
			edit1.setFocusable(false);
			edit1.setFocusableInTouchMode(false);
			edit1.setBackgroundColor(Color.TRANSPARENT);
			
			TextView edit_text = new TextView(this);
			edit_text.setText(getResources().getString(R.string.time));
			cl_9.addView(edit_text);
			cl_9.addView(edit1);
			
			cl.addView(t1);
			cl.addView(w1);
			
			cl_2.addView(t2);
			cl_2.addView(w2);
			
			cl_3.addView(t3);
			cl_3.addView(w3);
			
			cl_4.addView(t4);
			cl_4.addView(w4);
			
			cl_5.addView(t5);
			cl_5.addView(w5);
			
			cl_6.addView(t6);
			cl_6.addView(w6);
			
			cl_7.addView(t7);
			cl_7.addView(w7);
			
			cl_8.addView(t8);
			cl_8.addView(w8);
						
			edit1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					final EditText text = (EditText)arg0;
					try {
						// An empty or unparseable box makes parse throw ParseException. The picker
						// then starts at 00:00, built from a Date with hours, minutes and seconds
						// set to zero.
						calendar.setTime(timeFormat.parse(text.getText().toString()));
					} catch (ParseException e) {
						e.printStackTrace();
						
						Date d = new Date();
						d.setHours(0);
						d.setMinutes(0);
						d.setSeconds(0);
						calendar.setTime(d);
					}
					
					TimePickerDialog tpd =new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE,minute);
							text.setText(timeFormat.format(calendar.getTime()));
						}
					},calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),true);
					
					// The picker's negative button is relabeled and clears the box, so a time can
					// be removed as well as set.
					tpd.setButton(Dialog.BUTTON_NEGATIVE, Setting.this.getString(R.string.clean), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							text.setText("");
						}
					});
					tpd.setTitle(R.string.time_select);
					tpd.show();
				}
			});
			
			// lhWeek is expected as three comma-separated parts: the first enable flag, a
			// 7-character string of day flags, and a time. For example "1,1111100,08:30" checks
			// w1, checks w2 to w6 and clears w7 to w8, and shows 08:30. A missing value or
			// missing parts read as empty, which leave their fields blank.
			String[] strArray = ((lhWeek == null ? "" : lhWeek) + ",,").split(",", -1);
			if(strArray[0].length()>0){
				w1.setChecked(Integer.parseInt(strArray[0])==1);
			}
			if(strArray[1].length()==7){
				w2.setChecked(String.valueOf(strArray[1].charAt(0)).equals("1"));
				w3.setChecked(String.valueOf(strArray[1].charAt(1)).equals("1"));
				w4.setChecked(String.valueOf(strArray[1].charAt(2)).equals("1"));
				w5.setChecked(String.valueOf(strArray[1].charAt(3)).equals("1"));
				w6.setChecked(String.valueOf(strArray[1].charAt(4)).equals("1"));
				w7.setChecked(String.valueOf(strArray[1].charAt(5)).equals("1"));
				w8.setChecked(String.valueOf(strArray[1].charAt(6)).equals("1"));
			}
			if(strArray[2].length()>0)
			{				
				edit1.setText(strArray[2]); 
			}
			
			layout.addView(cl);
			layout.addView(cl_2);			
			layout.addView(cl_3);
			layout.addView(cl_4);
			layout.addView(cl_5);
			layout.addView(cl_6);
			layout.addView(cl_7);
			layout.addView(cl_8);
			layout.addView(cl_9);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Rejects only when enable is checked and either no day is checked or the time
					// is empty. With enable unchecked, the settings are sent whatever the days and
					// time are.
					if(w1.isChecked()&&(!w2.isChecked()&&!w3.isChecked()&&!w4.isChecked()&&!w5.isChecked()&&!w6.isChecked()&&!w7.isChecked()&&!w8.isChecked()||edit1.getText().toString().equals(""))){
						Toast.makeText(Setting.this, R.string.work_pattern_week_dis, Toast.LENGTH_LONG).show();	
					}else{
					// Builds the flag, the seven day digits and the time, e.g. enable off with
					// only Sat and Sun checked and no time gives "0,0000011,". lhWeek is updated
					// before the reply arrives.
					lhWeek = (w1.isChecked()?"1":"0")+","+(w2.isChecked()?"1":"0")+(w3.isChecked()?"1":"0")+(w4.isChecked()?"1":"0")+(w5.isChecked()?"1":"0")+(w6.isChecked()?"1":"0")+(w7.isChecked()?"1":"0")+(w8.isChecked()?"1":"0")+","+edit1.getText().toString();
					sendCommand("LHWeekMode", lhWeek, 1);
					}
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.work_pattern_clock)){//定时定位
			// Clock row: four time boxes in labeled rows, each filled from lhClock.
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout clockLayout1 = new LinearLayout(this);
			clockLayout1.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout clockLayout2 = new LinearLayout(this);
			clockLayout2.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout clockLayout3 = new LinearLayout(this);
			clockLayout3.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout clockLayout4 = new LinearLayout(this);
			clockLayout4.setOrientation(LinearLayout.HORIZONTAL);		
			
			String[] clockitem = null;
			// lhClock is split only when it is longer than 4 characters. The limit of 4 keeps any
			// further commas inside the fourth part.
			if(lhClock!=null && lhClock.length()>4){
				clockitem  = lhClock.split(",",4); 
			}
			final EditText edit1 = new EditText(this);
			edit1.setCursorVisible(false);
			edit1.setFocusable(false);
			edit1.setFocusableInTouchMode(false);
			if(clockitem!=null && clockitem.length>0 && clockitem[0].length()>0)
			{
				edit1.setText(clockitem[0]); 
			}
			TextView t1 =new TextView(this);		
			t1.setText(getResources().getString(R.string.first_group));
			clockLayout1.addView(t1);
			clockLayout1.addView(edit1);			
			
			final EditText edit2 = new EditText(this);
			edit2.setCursorVisible(false);
			edit2.setFocusable(false);
			edit2.setFocusableInTouchMode(false);
			if(clockitem!=null && clockitem.length>1 && clockitem[1].length()>0)
			{
				edit2.setText(clockitem[1]); 
			}
			TextView t2 =new TextView(this);		
			t2.setText(getResources().getString(R.string.second_group));
			clockLayout2.addView(t2);
			clockLayout2.addView(edit2);
			
			final EditText edit3 = new EditText(this);
			edit3.setCursorVisible(false);
			edit3.setFocusable(false);
			edit3.setFocusableInTouchMode(false);
			if(clockitem!=null && clockitem.length>2 && clockitem[2].length()>0)
			{
				edit3.setText(clockitem[2]); 
			}
			TextView t3 =new TextView(this);		
			t3.setText(getResources().getString(R.string.third_group));
			clockLayout3.addView(t3);
			clockLayout3.addView(edit3);
			
			final EditText edit4 = new EditText(this);
			edit4.setCursorVisible(false);
			edit4.setFocusable(false);
			edit4.setFocusableInTouchMode(false);
			if(clockitem!=null && clockitem.length>3 && clockitem[3].length()>0)
			{
				edit4.setText(clockitem[3]); 
			}
			TextView t4 =new TextView(this);		
			t4.setText(getResources().getString(R.string.fourth_group));
			clockLayout4.addView(t4);
			clockLayout4.addView(edit4);
			
			// One listener serves all four boxes. It casts the tapped view to EditText, so the
			// chosen time goes back into the box that was tapped.
			View.OnClickListener l = new View.OnClickListener() {
				public void onClick(View arg0) {
					final EditText text = (EditText)arg0;
					try {
						calendar.setTime(timeFormat.parse(text.getText().toString()));
					} catch (ParseException e) {
						e.printStackTrace();
						
						Date d = new Date();
						d.setHours(0);
						d.setMinutes(0);
						d.setSeconds(0);
						calendar.setTime(d);
					}
					
					TimePickerDialog tpd =new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE,minute);
							text.setText(timeFormat.format(calendar.getTime()));
						}
					},calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),true);
					
					tpd.setButton(Dialog.BUTTON_NEGATIVE, Setting.this.getString(R.string.clean), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							text.setText("");
						}
					});
					tpd.setTitle(R.string.time_select);
					tpd.show();
				}
			};
			
			edit1.setBackgroundColor(Color.TRANSPARENT);
			edit2.setBackgroundColor(Color.TRANSPARENT);
			edit3.setBackgroundColor(Color.TRANSPARENT);
			edit4.setBackgroundColor(Color.TRANSPARENT);
			
			edit1.setOnClickListener(l);
			edit2.setOnClickListener(l);
			edit3.setOnClickListener(l);
			edit4.setOnClickListener(l);
			
			layout.addView(clockLayout1);
			layout.addView(clockLayout2);
			layout.addView(clockLayout3);
			layout.addView(clockLayout4);
						
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Only all four boxes empty is rejected. Otherwise empty slots are kept in
					// place, e.g. first and third set gives "08:00,,12:30,".
					if((edit1.getText().toString().equals("")&&edit2.getText().toString().equals("")&&edit3.getText().toString().equals("")&&edit4.getText().toString().equals(""))){
						Toast.makeText(Setting.this, R.string.work_pattern_clock_dis, Toast.LENGTH_LONG).show();	
					}else{
						lhClock = edit1.getText().toString()+","+edit2.getText().toString()+","+edit3.getText().toString()+","+edit4.getText().toString();
						sendCommand("LHClockMode", lhClock, 1);
					}
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.work_pattern_interval)){//间隔定位
			// Interval row: a phone-style keypad box prefilled from lhInterval, with two help
			// texts below it.
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);	
			final EditText edit = new EditText(this);
			edit.setHint(getResources().getString(R.string.work_pattern_interval_hint));
			edit.setFocusable(true);				
			edit.setInputType(InputType.TYPE_CLASS_PHONE);
			edit.setText(lhInterval);
			layout.addView(edit);
			TextView tip_one=new TextView(this);
			tip_one.setText(getResources().getString(R.string.work_pattern_interval_hint));
			TextView tip_two=new TextView(this);
			tip_two.setText(getResources().getString(R.string.work_pattern_interval_dis));
			layout.addView(tip_one);
			layout.addView(tip_two);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// One to three digits are accepted, then the value must lie in 1 to 999. Other
					// characters, which a phone-style keypad lets through, get the same message.
					if(edit.getText().toString().matches("[0-9]{1,3}")){
						// The regex allows "000" and similar text, which parses to 0 and is
						// rejected here, so 1 to 999 are the only values sent.
						if(Integer.valueOf(edit.getText().toString())>0&&Integer.valueOf(edit.getText().toString())<=999){
							lhInterval = edit.getText().toString();							
							sendCommand("LHIntervalMode", lhInterval, 1);
						}
						else{
							Toast.makeText(Setting.this, R.string.work_pattern_interval_hint, Toast.LENGTH_LONG).show();
						}
					}
					else{
						Toast.makeText(Setting.this, R.string.work_pattern_interval_hint, Toast.LENGTH_LONG).show();
					}
				}
			});
			builder.create();
			builder.show();
		}
		else if(items.get(index).equals(R.string.center_number)){
			// The text is stored in pendingCenterPhone and sent as CENTER without checks, so an
			// empty number is sent as an empty parameter.
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);	
			final EditText edit = new EditText(this);
			edit.setHint(items.get(index));
			edit.setFocusable(true);
			edit.setInputType(InputType.TYPE_CLASS_PHONE);
			edit.setText(centerPhone);
			
			layout.addView(edit);		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					pendingCenterPhone = edit.getText().toString();
					sendCommand("CENTER",pendingCenterPhone,1);
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.whitelist)){
			// The stored list is split only when it is longer than 4 characters. split drops
			// trailing empty parts, so "111,222,,," fills only the first two boxes.
			String[] nums = null;
			if(whitelist!=null&&whitelist.length()>4)
			{
				nums = whitelist.split(",");
			}
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);	
			final EditText edit1 = new EditText(this);
			edit1.setHint(getResources().getString(R.string.phoneNumber)+"1");
			edit1.setFocusable(true);					
			edit1.setInputType(InputType.TYPE_CLASS_PHONE);
			if(nums!=null&&nums.length>=1)
			{
				edit1.setText(nums[0]);
			}
			layout.addView(edit1);
			
			final EditText edit2 = new EditText(this);
			edit2.setHint(getResources().getString(R.string.phoneNumber)+"2");
			edit2.setFocusable(true);					
			edit2.setInputType(InputType.TYPE_CLASS_PHONE);
			if(nums!=null&&nums.length>=2)
			{
				edit2.setText(nums[1]);
			}
			layout.addView(edit2);
			
			final EditText edit3 = new EditText(this);
			edit3.setHint(getResources().getString(R.string.phoneNumber)+"3");
			edit3.setFocusable(true);					
			edit3.setInputType(InputType.TYPE_CLASS_PHONE);
			if(nums!=null&&nums.length>=3)
			{
				edit3.setText(nums[2]);
			}
			layout.addView(edit3);
			
			final EditText edit4 = new EditText(this);
			edit4.setHint(getResources().getString(R.string.phoneNumber)+"4");
			edit4.setFocusable(true);					
			edit4.setInputType(InputType.TYPE_CLASS_PHONE);
			if(nums!=null&&nums.length>=4)
			{
				edit4.setText(nums[3]);
			}
			layout.addView(edit4);
			
			final EditText edit5 = new EditText(this);
			edit5.setHint(getResources().getString(R.string.phoneNumber)+"5");
			edit5.setFocusable(true);					
			edit5.setInputType(InputType.TYPE_CLASS_PHONE);
			if(nums!=null&&nums.length>=5)
			{
				edit5.setText(nums[4]);
			}
			layout.addView(edit5);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The five boxes are always joined with four commas, empty ones included, e.g.
					// only the first box filled gives "111,,,,".
					pendingWhitelist = edit1.getText().toString()+","+edit2.getText().toString()+","+
							edit3.getText().toString()+","+edit4.getText().toString()
							+","+edit5.getText().toString();
					
					sendCommand("WHITELIST1", pendingWhitelist, 1);
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.voice_monitoring)){
			// Voice-monitor row, prefilled from the phone number saved in AppConfig rather than
			// from the server data.
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);	
			final EditText edit = new EditText(this);
			edit.setHint(getResources().getString(R.string.monitor_number));
			edit.setFocusable(true);				
			edit.setInputType(InputType.TYPE_CLASS_PHONE);
			edit.setText(AppConfig.getInstance(this).getMonitorPhone());
			
			layout.addView(edit);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					// The number is saved locally before the empty check, so clearing the box
					// clears the saved number even though no command is sent.
					AppConfig.getInstance(Setting.this).setMonitorPhone(edit.getText().toString());
					
					if(edit.getText().toString().length()>0){
						// Model 182 uses the JT command and other models use MONITOR, both with
						// the number as the parameter.
						if(deviceModel==182){
							sendCommand("JT",edit.getText().toString(),1);
						}
						else{
							sendCommand("MONITOR",edit.getText().toString(),1);
						}
					}
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.removeAlert)){
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			
			String[] spinnerItem = {getResources().getString(R.string.close),
					getResources().getString(R.string.open)};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerItem);
			final Spinner spinner  = new Spinner(this);
			spinner.setAdapter(adapter);
			
			// A nonzero stored value selects open. The spinner position is sent as REMOVE and
			// committed to removeAlarm once the server accepts it.
			if(removeAlarm!=0)
			{
				spinner.setSelection(1);
			}
			
			layout.addView(spinner);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					pendingRemoveAlarm = spinner.getSelectedItemPosition();
					
					sendCommand("REMOVE", String.valueOf(pendingRemoveAlarm), 1);
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.alarmVibration)){
			// Model 182 reads and commits zdAlarm through the ZD command. Other models use
			// senAlarm and SENALM.
			if(deviceModel==182){
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);	
				String[] spinnerItem = {getResources().getString(R.string.close),
						getResources().getString(R.string.open)};
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerItem);
				final Spinner spinner  = new Spinner(this);
				spinner.setAdapter(adapter);	
				if(zdAlarm!=0)
				{
					spinner.setSelection(1);
				}
				layout.addView(spinner);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(items.get(index))
				.setView(layout)
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						pendingZdAlarm = spinner.getSelectedItemPosition();
						
						sendCommand("ZD", String.valueOf(pendingZdAlarm), 1);
					}
				});
				builder.create();
				builder.show();
			}
			else{
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				String[] spinnerItem = {getResources().getString(R.string.close),
						getResources().getString(R.string.open)};
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerItem);
				final Spinner spinner  = new Spinner(this);
				spinner.setAdapter(adapter);
				if(senAlarm!=0)
				{
					spinner.setSelection(1);
				}		
				layout.addView(spinner);		
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(items.get(index))
				.setView(layout)
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						pendingSenAlarm = spinner.getSelectedItemPosition();
						
						sendCommand("SENALM", String.valueOf(pendingSenAlarm), 1);
					}
				});
				builder.create();
				builder.show();
			}
		}
		else if(this.items.get(index).equals(R.string.alarmDisplacement)){
			// Displacement alarm, built like the removal alarm but using moveAlarm and MOVEALM.
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			
			String[] spinnerItem = {getResources().getString(R.string.close),
					getResources().getString(R.string.open)};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerItem);
			final Spinner spinner  = new Spinner(this);
			spinner.setAdapter(adapter);
			
			if(moveAlarm!=0)
			{
				spinner.setSelection(1);
			}
			
			layout.addView(spinner);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					pendingMoveAlarm = spinner.getSelectedItemPosition();
					
					sendCommand("MOVEALM", String.valueOf(pendingMoveAlarm), 1);
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.shutdown)){
			// Confirm-only dialog with an empty layout. POWEROFF goes out with request code 10, so
			// the reply gives a toast and no polling.
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);	
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					sendCommand("POWEROFF", "", 10);
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.languageAndTimeZone)){
			// Language and time zone use their own builder method, which can reopen itself on
			// empty input.
			showLzDialog();
		}
		else if(this.items.get(index).equals(R.string.centernumber)){
			// The command string is a dash-separated list of flags. Here index 8 must be 1 or the
			// dialog is not shown. The check is skipped entirely when the string is shorter than
			// 10 characters or has no flag 8.
			if(AppConfig.getInstance(this).getCommand().length()>=10)
			{
				String[] strArray = AppConfig.getInstance(this).getCommand().split("-");
				if( strArray.length>8)
				{					
					if(Integer.parseInt(strArray[8])!=1)
					{
						return;
					}
				}
			}
			// Reached only when the flag check above lets it through. Prefilled from centerPhone.
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);	
			final EditText edit = new EditText(this);
			edit.setHint(getResources().getString(R.string.centernumber));
			edit.setFocusable(true);
			edit.setText(centerPhone);
			edit.setInputType(InputType.TYPE_CLASS_PHONE);
			layout.addView(edit);		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String value = edit.getText().toString();
					// An empty number reopens this row's dialog through showSettingDialog, which
					// runs the flag check again before showing it.
					if(value.length() == 0)
					{
						showSettingDialog(index);
						return;
					}
					// Sent with request code 10, so onResult shows a toast only.
					sendCommand("S7101",value,10);
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.sosnumber)){
			if(AppConfig.getInstance(Setting.this).getCommand().length()>=10)
			{
				String[] strArray = AppConfig.getInstance(this).getCommand().split("-");
				if( strArray.length>9)
				{					
					// For this item, flag index 9 of the command string, where there is one,
					// controls whether the dialog is shown.
					if(Integer.parseInt(strArray[9])!=1)
					{
						return;
					}
				}
			}
			
			// Two SOS boxes prefilled from sosPhone1 and sosPhone2.
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);	
			final EditText edit1 = new EditText(this);
			edit1.setHint(getResources().getString(R.string.sosnumber)+"1");
			edit1.setFocusable(true);					
			edit1.setText(sosPhone1);
			edit1.setInputType(InputType.TYPE_CLASS_PHONE);
			layout.addView(edit1);
			
			final EditText edit2 = new EditText(this);
			edit2.setHint(getResources().getString(R.string.sosnumber)+"2");
			edit2.setFocusable(true);					
			
			edit2.setText(sosPhone2);
			edit2.setInputType(InputType.TYPE_CLASS_PHONE);
			layout.addView(edit2);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					pendingSosPhone1 = edit1.getText().toString();
					pendingSosPhone2 = edit2.getText().toString();
					// The first number is required and the second may be empty. They are joined
					// with "-", e.g. "111" and "" give "111-".
					if(pendingSosPhone1.length() == 0)
					{
						showSettingDialog(index);
						return;
					}
					sendCommand("S7102",pendingSosPhone1+"-"+pendingSosPhone2,10);
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.penetrate)){
			// Pass-through text row. The text is sent as typed, with request code 10.
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);	
			final EditText edit = new EditText(this);
			edit.setHint(getResources().getString(R.string.penetrate));
			edit.setFocusable(true);				
			edit.setInputType(InputType.TYPE_CLASS_TEXT);
			layout.addView(edit);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String value = edit.getText().toString();
					if(value.length() == 0)
					{
						showSettingDialog(index);
						return;
					}
					// Picks the command name by model: 182, 12 and 17 use Custom, 30 uses
					// 808TOUCHUAN, 35 uses LHTOUCHUAN, and any other model uses TOUCHUAN.
					if(deviceModel==182 || deviceModel==12 || deviceModel==17){
						sendCommand("Custom",value,10);
					}
					else{
						if(deviceModel == 30){
							sendCommand("808TOUCHUAN",value,10);
						}
						else if(deviceModel == 35){
							sendCommand("LHTOUCHUAN",value,10);
						}
						else{
							sendCommand("TOUCHUAN",value,10);
						}
					}
				}
			});
			builder.create();
			builder.show();
		}else if(this.items.get(index).equals(R.string.single_job_setting)){
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);	
					final EditText edit = new EditText(this);
					edit.setHint(getResources().getString(R.string.single_job_setting_hint));
					edit.setFocusable(true);				
					edit.setInputType(InputType.TYPE_CLASS_NUMBER);
					layout.addView(edit);
					TextView tip=new TextView(this);
					tip.setText(R.string.single_job_setting_desc);
					layout.addView(tip);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(items.get(index))
					.setView(layout)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();				
						}
					})
					.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String value = edit.getText().toString();
							// Accepts 0 to 300 inclusive. The length check comes first, so an
							// empty box reopens the dialog without reaching parseInt.
							if(value.length() == 0||Integer.parseInt(value)<0||Integer.parseInt(value)>300)
							{
								showSettingDialog(index);
								return;
							}
							sendCommand("TOUCHUAN1",value,10);
						}
					});
					builder.create();
					builder.show();
		}else if(this.items.get(index).equals(R.string.boot_interval_setting)){
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);	
				final EditText edit = new EditText(this);
				edit.setHint(getResources().getString(R.string.boot_interval_setting_hint));
				edit.setFocusable(true);				
				edit.setInputType(InputType.TYPE_CLASS_NUMBER);
				layout.addView(edit);
				TextView tip=new TextView(this);
				tip.setText(R.string.boot_interval_setting_desc);
				layout.addView(tip);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(items.get(index))
				.setView(layout)
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();				
					}
				})
				.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String value = edit.getText().toString();
						// Accepts 1 to 99 inclusive: 0 and 100 reopen the dialog, while 1 is sent
						// as TOUCHUAN2.
						if(value.length() == 0||Integer.parseInt(value)<1||Integer.parseInt(value)>99)
						{
							showSettingDialog(index);
							return;
						}
						sendCommand("TOUCHUAN2",value,10);
					}
				});
				builder.create();
				builder.show();
			}
		else if(this.items.get(index).equals(R.string.fall_off_alarm)){
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			String[] spinnerItem = {getResources().getString(R.string.close),
					getResources().getString(R.string.open)};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerItem);
			final Spinner spinner  = new Spinner(this);
			spinner.setAdapter(adapter);
			// Stored values 0 and 1 select the same spinner position. Larger values leave the
			// first entry selected.
			if(laAlarm<2){
				spinner.setSelection(laAlarm);
			}
			layout.addView(spinner);			
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					pendingLaAlarm = spinner.getSelectedItemPosition();
					
					sendCommand("LA", String.valueOf(pendingLaAlarm), 1);
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.alarm_type)){
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			String[] spinnerItem = {getResources().getString(R.string.only_servers),
					getResources().getString(R.string.sms_servers),
					getResources().getString(R.string.phone_servers),
					getResources().getString(R.string.phone_sms)};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerItem);
			final Spinner spinner  = new Spinner(this);
			spinner.setAdapter(adapter);
			// Stored values 0 to 3 select the matching alarm-delivery entry. Larger values leave
			// the first entry selected.
			if(mcAlarm<4){
				spinner.setSelection(mcAlarm);
			}
			layout.addView(spinner);			
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					pendingMcAlarm = spinner.getSelectedItemPosition();
					sendCommand("MC", String.valueOf(pendingMcAlarm), 1);
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.device_reboot)){
		    new LinearLayout(Setting.this).setOrientation(LinearLayout.VERTICAL);  
			// Confirm-only dialog with no content view. RESET is sent with request code 1, so it
			// is polled like the other settings.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					sendCommand("RESET","",1);
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.set_master_number)){
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);	
			final EditText edit = new EditText(this);
			edit.setHint(getResources().getString(R.string.phoneNumber));
			edit.setFocusable(true);				
			edit.setInputType(InputType.TYPE_CLASS_PHONE);
			// Only model 182 prefills the box from urValue and sends UR on confirm. For other
			// models confirm closes the dialog and sends nothing.
			if(deviceModel==182){
				edit.setText(urValue);
			}
			layout.addView(edit);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(deviceModel==182){
						pendingUrValue = edit.getText().toString();
						sendCommand("UR", pendingUrValue, 1);
					}
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.long_audio)){
			// Long-audio row opens the Audio activity instead of a dialog.
			Intent intent = new Intent();
            intent.setClass(this, Audio.class);
            startActivity(intent);			
		}
		else if(this.items.get(index).equals(R.string.offline_activation)){
			// Offline-activation row. Its command goes out as a text message straight to the
			// device number, not through the server.
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			final EditText edit = new EditText(this);
			edit.setHint(getResources().getString(R.string.phoneNumber));
			edit.setFocusable(true);				
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			edit.setText(AppConfig.getInstance(Setting.this).getPhoneNumber());
			layout.addView(edit);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String phoneNum = edit.getText().toString().trim();

					// After trimming, an empty number returns at once, so nothing is saved or
					// sent.
					if (TextUtils.isEmpty(phoneNum)) {
						return;
					}
				
					AppConfig.getInstance(Setting.this).setPhoneNumber(phoneNum);
	
					SmsManager sm = SmsManager.getDefault();
					
					// The message body is fixed and no sent or delivery intents are given. The
					// success toast therefore only means the message was handed to the SMS
					// manager.
					sm.sendTextMessage(phoneNum, null, "LMT,0#", null, null);
					Toast.makeText(Setting.this, R.string.commandsendsuccess, Toast.LENGTH_LONG).show();
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.deviceinfo)){
			Intent intent = new Intent();
            intent.setClass(this, DeviceInfo.class);
            startActivity(intent);
		}
		else if(this.items.get(index).equals(R.string.change_password)){
			Intent intent = new Intent();
            intent.setClass(this, Password.class);
            startActivity(intent);
		}
		else if(this.items.get(index).equals(R.string.upload_interval)){
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f).setMargins(5, 5, 0, 0);
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);	
			final EditText edit = new EditText(this);
			edit.setFocusable(true);				
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Upload-interval row: a number box whose hint gives the allowed range.
			edit.setHint(R.string.upload_interval_ps);
			layout.addView(edit);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					//恢复对话框可关闭状态
					try {
						// Writes Dialog's mShowing flag through reflection. Setting it back to
						// true here lets the dismiss below take effect after a rejected entry left
						// it false.
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, Boolean.TRUE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						// mShowing is set to true first, so valid input closes the dialog normally
						// when the button handler dismisses it afterwards.
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, Boolean.TRUE);
						// Accepts 1 to 60 inclusive, and CustomTime is sent only for those values.
						// Setting mShowing to false makes the automatic dismiss after this handler
						// treat the dialog as already hidden, so it stays open for a new entry.
						if(edit.getText().toString().length() == 0||Integer.parseInt(edit.getText().toString())<1||Integer.parseInt(edit.getText().toString())>60)
						{
							Toast.makeText(Setting.this, R.string.upload_interval_ps, Toast.LENGTH_LONG).show();
							//输入无效时保持对话框不关闭
							field.set(dialog, Boolean.FALSE);
							return;
						}
						sendCommand("CustomTime",edit.getText().toString(),1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			builder.create();
			builder.show();
		}
		else if(this.items.get(index).equals(R.string.offline_alarm_switch)){
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			
			String[] spinnerItem = {getResources().getString(R.string.close),
					getResources().getString(R.string.open)};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerItem);
			final Spinner spinner  = new Spinner(this);
			spinner.setAdapter(adapter);
			
			// A nonzero offlineWarn selects open.
			if(offlineWarn!=0)
			{
				spinner.setSelection(1);
			}
			
			layout.addView(spinner);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(items.get(index))
			.setView(layout)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			})
			.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The choice is sent as IsOfflineWarn but is not written to offlineWarn here.
					// The field changes only when the settings are reloaded after a device answer.
					int selected = spinner.getSelectedItemPosition();
					
					sendCommand("IsOfflineWarn", String.valueOf(selected), 1);
				}
			});
			builder.create();
			builder.show();
		}
	}
	
	/**
	 * These handlers are created on the UI thread and bound to its Looper, so the dialog work they
	 * do runs there even when the message comes from the timeout task's thread.
	 */
	private Handler showWaitHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try{
				super.handleMessage(msg);
				// A new wait dialog is built and stored for each accepted command. The stored
				// reference is what hideWaitHandler and the timeout task check.
				waitingDialog = Setting.createWaitDialog(Setting.this, getResources().getString(R.string.commandsendwaitresponse));
				waitingDialog.show();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	private Handler hideWaitHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try{
				super.handleMessage(msg);
				// The null check and reset make later hide messages do nothing once the dialog is
				// gone. The timeout task can send one after polling has already closed the dialog.
				if(waitingDialog!=null)
				{
					waitingDialog.dismiss();
					waitingDialog = null;
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	//查询命令执行结果
	private Handler sendHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try{
				super.handleMessage(msg);
				// Request code 2 routes the reply to the result-polling branch of onResult.
				WebServiceCall call = new WebServiceCall(Setting.this, 2, false, "GetResponse");
				HashMap<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("CommandID", commandId);
				parameters.put("TimeZones", AppConfig.getInstance(Setting.this).getTimeZone());
				call.addListener(Setting.this);
				call.executeAsync(parameters);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	//结果回调
	@Override
	public void onResult(String method, int requestCode, String Data){
		// Request code 0 carries the device settings, 1 a command reply that starts polling, 10 a
		// command reply that only shows a toast, and 2 the result of a GetResponse poll.
		if(requestCode == 0){//获取终端设置数据
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(Data);
				int state = jsonObject.getInt("state");
				// Only state 0 updates fields. Any other state, or JSON that cannot be parsed,
				// leaves every field as it was.
				if(state == 0){//成功				
					if(jsonObject.has("bmd"))
						whitelist = jsonObject.getString("bmd");
					if(jsonObject.has("sos1"))
						sosPhone1 = jsonObject.getString("sos1");
					if(jsonObject.has("sos2"))
						sosPhone2 = jsonObject.getString("sos2");
					
					if(jsonObject.has("centerPhone"))
						 centerPhone = jsonObject.getString("centerPhone");					
					if(jsonObject.has("LHIntervalMode"))
						lhInterval = jsonObject.getString("LHIntervalMode");
					if(jsonObject.has("LHClockMode"))
						lhClock = jsonObject.getString("LHClockMode");
					if(jsonObject.has("LHWeekMode"))
						lhWeek = jsonObject.getString("LHWeekMode");					
					if(jsonObject.has("WKMD") && !TextUtils.isEmpty(jsonObject.getString("WKMD")))
						workMode = jsonObject.getInt("WKMD");
					// For integer keys, an empty string is skipped before getInt is called, so an
					// empty value neither throws nor overwrites the field.
					if(jsonObject.has("ZD") && !TextUtils.isEmpty(jsonObject.getString("ZD")))
						zdAlarm = jsonObject.getInt("ZD");	
					if(jsonObject.has("LA") && !TextUtils.isEmpty(jsonObject.getString("LA")))
						laAlarm = jsonObject.getInt("LA");	
					if(jsonObject.has("MC") && !TextUtils.isEmpty(jsonObject.getString("MC")))
						mcAlarm = jsonObject.getInt("MC");	
					if(jsonObject.has("UR"))
						urValue = jsonObject.getString("UR");
					if(jsonObject.has("GTDSDW"))
						dsdwInterval = jsonObject.getString("GTDSDW");
					if(jsonObject.has("GTZNDW"))
						znInterval = jsonObject.getString("GTZNDW");
					if(jsonObject.has("GTCJSD"))
						cjsdInterval = jsonObject.getString("GTCJSD");
					if(jsonObject.has("IsOfflineWarn") && !TextUtils.isEmpty(jsonObject.getString("IsOfflineWarn")))
						offlineWarn = jsonObject.getInt("IsOfflineWarn");
					if(jsonObject.has("uploadTime") && !TextUtils.isEmpty(jsonObject.getString("uploadTime")))
						uploadTime = jsonObject.getInt("uploadTime");
					if(jsonObject.has("movealm") && !TextUtils.isEmpty(jsonObject.getString("movealm")))
						moveAlarm = jsonObject.getInt("movealm");
					if(jsonObject.has("remove") && !TextUtils.isEmpty(jsonObject.getString("remove")))
						removeAlarm = jsonObject.getInt("remove");
					if(jsonObject.has("senalm") && !TextUtils.isEmpty(jsonObject.getString("senalm")))
						senAlarm = jsonObject.getInt("senalm");		
					if(jsonObject.has("GTCCBJ") && !TextUtils.isEmpty(jsonObject.getString("GTCCBJ")))
						ccbjAlarm = jsonObject.getInt("GTCCBJ");
					if(jsonObject.has("GTZDBJ") && !TextUtils.isEmpty(jsonObject.getString("GTZDBJ")))
						zdbjAlarm = jsonObject.getInt("GTZDBJ");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(requestCode == 1){
			// A reply of "-1" to "-6" is a server status shown as a toast, and nothing is
			// committed or polled. Any other reply is the new command id.
			if(Data.equals("-1")){
				Toast.makeText(this, R.string.device_notexist, Toast.LENGTH_LONG).show();
				return;
			}
			else if(Data.equals("-2")){
				Toast.makeText(this, R.string.device_offline, Toast.LENGTH_LONG).show();
				return;
			}
			else if(Data.equals("-3")){
				Toast.makeText(this, R.string.command_send_failed, Toast.LENGTH_LONG).show();
				return;
			}
			else if(Data.equals("-4")){
				Toast.makeText(this, R.string.command_invalid, Toast.LENGTH_LONG).show();
				return;
			}
			else if(Data.equals("-5")){
				Toast.makeText(this, R.string.commandsave, Toast.LENGTH_LONG).show();
				return;
			}
			else if(Data.equals("-6")){
				Toast.makeText(this, R.string.saveSucess, Toast.LENGTH_LONG).show();
				return;
			}
			
			// Commits the pending value for the command just accepted. This runs when the server
			// accepts the command, before the device has answered.
			if(lastCommand.equals("CENTER")||lastCommand.equals("S7101"))
			{
				centerPhone = pendingCenterPhone;
			}
			else if(lastCommand.equals("UPLOAD"))
			{
				uploadTime = pendingUploadTime;
			}
			
			else if(lastCommand.equals("WHITELIST1"))
			{
				whitelist = pendingWhitelist;
			}
			else if(lastCommand.equals("S7102"))
			{
				sosPhone1 = pendingSosPhone1;
				sosPhone2 = pendingSosPhone2;
			}
			else if(lastCommand.equals("WKMD"))
			{
				workMode = pendingWorkMode;
			}
			else if(lastCommand.equals("ZD"))
			{
				zdAlarm = pendingZdAlarm;
			}
			else if(lastCommand.equals("LA")){
				laAlarm = pendingLaAlarm;
			}
			else if(lastCommand.equals("MC")){
				mcAlarm = pendingMcAlarm;
			}
			else if(lastCommand.equals("UR")){
				urValue = pendingUrValue;
			}
			else if(lastCommand.equals("SENALM")){
				senAlarm = pendingSenAlarm;
			}
			else if(lastCommand.equals("MOVEALM")){
				moveAlarm = pendingMoveAlarm;
			}
			else if(lastCommand.equals("REMOVE")){
				removeAlarm = pendingRemoveAlarm;
			}
			
			// The wait dialog opens through the handler before the timer starts, so the timeout
			// task's null check sees a dialog while polling is in progress.
			showWaitHandler.sendEmptyMessage(0);
			// Any earlier timeout is cancelled, so only one 50 s timeout is pending at a time.
			if( timeoutTimer != null)
			{
				timeoutTimer.cancel();
				timeoutTimer.purge();
			}
			
			timeoutTimer = new Timer();
			timeoutTimer.schedule(new TimerTask() {						
				@Override
				public void run() {
					// This task runs on the Timer's own background thread, so it prepares a Looper
					// there before showing a Toast. The Looper is quit before Looper.loop(), so
					// the loop only delivers what is already queued and the thread is let go.
					Looper.prepare();
					if(waitingDialog!=null)
					{
						Toast.makeText(Setting.this, R.string.commandsendtimeout, Toast.LENGTH_LONG).show();				
						hideWaitHandler.sendEmptyMessage(0);
					}
					// The timer field is cleared from the timer thread after it fires. Later code
					// then sees no timer to cancel.
					timeoutTimer = null;
					Looper.myLooper().quitSafely();
					Looper.loop();
				}
			}, 50000L);
			
			
			// The first GetResponse query is sent at once with the parsed id. Integer.parseInt
			// here is not inside a try block.
			sendCount=1;
			commandId = Integer.parseInt(Data);
			sendHandler.sendEmptyMessage(0);
		}
		else if(requestCode == 10){
			// Code 10 commands get a toast for each negative status and a sending toast for any
			// other reply. Nothing is committed, and no wait dialog or polling follows.
			if(Data.equals("-1")){
				Toast.makeText(this, R.string.device_notexist, Toast.LENGTH_LONG).show();
				return;
			}
			else if(Data.equals("-2")){
				Toast.makeText(this, R.string.device_offline, Toast.LENGTH_LONG).show();
				return;
			}
			else if(Data.equals("-3")){
				Toast.makeText(this, R.string.command_send_failed, Toast.LENGTH_LONG).show();
				return;
			}
			else if(Data.equals("-4")){
				Toast.makeText(this, R.string.command_invalid, Toast.LENGTH_LONG).show();
				return;
			}
			else if(Data.equals("-5")){
				Toast.makeText(this, R.string.commandsave, Toast.LENGTH_LONG).show();
				return;
			}
			else{
				Toast.makeText(this, R.string.commandsending, Toast.LENGTH_LONG).show();
				return;
			}
		}
		//获取命令结果
		else if(requestCode == 2){
			try {
				JSONObject jsonObject = new JSONObject(Data);
				
				int state = jsonObject.getInt("state");
				
				if(state == 0){//成功
					// isResponse 0 means the device has not answered yet. Any other value counts
					// as an answer.
					int isResponse = jsonObject.getInt("isResponse");
					if(isResponse == 0){//终端还没回应
						
						//最多发送次数
						if(sendCount>=3)
						{
							Toast.makeText(this, R.string.commandsendtimeout, Toast.LENGTH_LONG).show();
							if( timeoutTimer != null)
							{
								timeoutTimer.cancel();
								timeoutTimer.purge();
							}
							hideWaitHandler.sendEmptyMessage(0);
							return;
						}
						// This counts and queues the next GetResponse query 5 s later, so the main
						// thread is not held meanwhile and the third unanswered query ends the polling.
						sendCount++;
						sendHandler.sendEmptyMessageDelayed(0, 5000);
					}else{//终端已经回应
						// On a device answer the timer is stopped and the wait dialog closed, and
						// then the settings are fetched again so the dialogs show the device's
						// values.
						Toast.makeText(this, R.string.commandsendsuccess, Toast.LENGTH_LONG).show();
						
						if( timeoutTimer != null)
						{
							timeoutTimer.cancel();
							timeoutTimer.purge();
						}
						
						hideWaitHandler.sendEmptyMessage(0);
						
						//重新获取一次终端信息
						requestDeviceSetInfo();
					}
				}
				else if(state == 2002)
				{
					// Any non-zero state stops the timer and hides the wait dialog. State 2002
					// shows the no-result message, and every other state shows the data-error
					// message.
					if( timeoutTimer != null)
					{
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}
					hideWaitHandler.sendEmptyMessage(0);
					Toast.makeText(this, R.string.no_result, Toast.LENGTH_LONG).show();
				}
				else{
					if( timeoutTimer != null)
					{
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}
					hideWaitHandler.sendEmptyMessage(0);
					Toast.makeText(this, R.string.getdataerror, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				// If the poll reply is not valid JSON, nothing else happens here, so the wait
				// dialog stays until the 50 s timeout task hides it.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Works out the device model, wires the buttons, builds the row list and adapter, and fetches
	 * the settings last. Dialogs opened before that reply show the field defaults.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.setting);
		
		//终端型号
		if(AppConfig.getInstance(this).getLoginType() == 0){
			// For login type 0, the model is looked up in the shared device array by the selected
			// device id. The loop stops at the first match and skips entries that fail to parse.
			for(int i=0; i<Application.getDeviceArray().length(); i++){
				try {
					JSONObject jsonObject = Application.getDeviceArray().getJSONObject(i);
					if(AppConfig.getInstance(this).getSelectedDevice() == jsonObject.getInt("id")){
						deviceModel = jsonObject.getInt("model");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		else{
			// For other login types the model stored in AppConfig is used directly.
			deviceModel = AppConfig.getInstance(this).getSelectedDeviceModel();
		}
		//返回按钮
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		//记录查询按钮
		findViewById(R.id.btnSettingRecord).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
                // The record button opens SettingRecord.
                intent.setClass(Setting.this, SettingRecord.class);
                startActivity(intent);
			}
		});
				
		//设置项
		items = new LinkedList<Integer>();
		// The first four dash-separated flags decide the oil and fence rows, e.g. "1-0-1-0" adds
		// oiloff and setfence. A string with fewer than four parts adds none of them.
		if(AppConfig.getInstance(this).getCommand().length()>0){
			String[] strArray = AppConfig.getInstance(this).getCommand().split("-");
			if( strArray.length>=4){
				if(Integer.parseInt(strArray[0])==1)
					items.add(R.string.oiloff);
				if(Integer.parseInt(strArray[1])==1)
					items.add(R.string.oilon);
				if(Integer.parseInt(strArray[2])==1)
					items.add(R.string.setfence);			
				if(Integer.parseInt(strArray[3])==1)
					items.add(R.string.removefence);
			}
		}
		// Each known model appends its own rows after the flag rows. Any model not handled here
		// gets only the three common rows added below.
		if(deviceModel==159){
			items.add(R.string.work_pattern);
			items.add(R.string.center_number);
			items.add(R.string.whitelist);
			items.add(R.string.voice_monitoring);
			items.add(R.string.languageAndTimeZone);
			items.add(R.string.removeAlert);
			items.add(R.string.alarmVibration);
			items.add(R.string.alarmDisplacement);
			items.add(R.string.shutdown);
		}
		else if(deviceModel==72)
		{
			items.add(R.string.centernumber);
			items.add(R.string.sosnumber);
			items.add(R.string.penetrate);
		}
		else if(deviceModel == 161){
			items.add(R.string.centernumber);
			items.add(R.string.sosnumber);
			items.add(R.string.penetrate);
			items.add(R.string.single_job_setting);
			items.add(R.string.boot_interval_setting);
		}
		else if(deviceModel == 182){
			items.add(R.string.work_pattern);
			items.add(R.string.alarmVibration);
			items.add(R.string.fall_off_alarm);
			items.add(R.string.voice_monitoring);
			items.add(R.string.long_audio);
			items.add(R.string.upload_interval);
			items.add(R.string.penetrate);
		}
		else if(deviceModel == 12){
			items.add(R.string.penetrate);
			items.add(R.string.shock_alarm_set);
		}
		else if(deviceModel == 17){
			items.add(R.string.penetrate);
		}
		else if(deviceModel == 30){
			items.add(R.string.penetrate);
		}
		else if(deviceModel == 35){
			items.add(R.string.work_pattern_week);
			items.add(R.string.work_pattern_clock);
			items.add(R.string.work_pattern_interval);
			items.add(R.string.penetrate);
		}
		else if(deviceModel==55){
			items.add(R.string.remove_alarm_set);
			items.add(R.string.shock_alarm_set);
			items.add(R.string.timing_mode);
			items.add(R.string.intelligent_mode);
			items.add(R.string.power_saving_mode);
			items.add(R.string.query_parameters);
			items.add(R.string.send_SMS);
		}
		
		// These three rows are appended for every model, so the list is never empty.
		items.add(R.string.offline_alarm_switch);
		items.add(R.string.deviceinfo);
		items.add(R.string.change_password);
		//icon图片
		initIconMap();
		
		//布局配置
		listView = (ListView)findViewById(R.id.listView);
		adapter = new ItemAdapter(this);
		listView.setAdapter(adapter);
		// A transparent cache color hint keeps the list from drawing a solid background while it
		// scrolls.
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int index,
					long id) {
				// The clicked position is passed on as is. It indexes items directly, because the
				// adapter shows items in list order with no header rows.
				showSettingDialog(index);
			}
		});
		
		// Fetched after the list is set up. The reply only updates fields, so the rows themselves
		// do not change when it arrives.
		requestDeviceSetInfo();
	}
}
