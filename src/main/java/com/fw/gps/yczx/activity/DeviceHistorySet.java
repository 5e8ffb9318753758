/*
 * Lets the user pick a time range for the selected device's track history and asks the server for
 * it. The three radio buttons set the range to today, yesterday or a custom one. The four
 * read-only text fields open date and time pickers that write into startCalendar and endCalendar
 * and copy the result into startDate and endDate. The query button checks that the range is in
 * order and no longer than seven days, then sends GetDevicesHistory asynchronously with this
 * activity as listener. onResult receives the reply and, when it holds devices, stores the raw
 * text in Application.historyReply and opens DeviceHistoryViewSet.
 */
package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fw.gps.util.Application;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.WebServiceCall;
import com.fw.gps.yczx.R;
import com.fw.gps.yczx.map.MapFragment2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceHistorySet extends Activity implements View.OnClickListener, WebServiceCall.ResultListener
{
	private Button queryButton;
	private EditText startDateEdit;
	private EditText startTimeEdit;
	private EditText endDateEdit;
	private EditText endTimeEdit;
	/**
	 * startDate and endDate are the range actually sent. Every handler that changes a calendar
	 * copies it into the matching Date, so each Date and its calendar stay in step.
	 */
	private Date startDate;
	private Date endDate;
	private Calendar startCalendar = Calendar.getInstance();
	private Calendar endCalendar = Calendar.getInstance();
	private RadioButton todayRadio;
	private RadioButton yesterdayRadio;
	private RadioButton customRadio;
	
	CheckBox gpsCheckBox;
	CheckBox lbsCheckBox;
	/**
	 * dateTimeFormat is used only for the request parameters, so the server gets seconds while the
	 * text fields show only hours and minutes.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	/**
	 * A reply whose state is not 0, or whose devices array is empty, ends with a toast and stays
	 * on this screen. A missing state or devices key throws JSONException, which is only printed,
	 * with no message to the user.
	 */
	public void onResult(String method, int tag, String result)
	{
		JSONObject json;
		try{
			json = new JSONObject(result);
			JSONArray devices = json.getInt("state") == 0 ? json.getJSONArray("devices") : null;
			if (devices == null ||  devices.length() == 0){
				Toast.makeText(DeviceHistorySet.this, R.string.msg_device_has_not_historical_data, Toast.LENGTH_LONG).show();
				return;
			}else {
				Intent intent = new Intent();
				intent.setClass(DeviceHistorySet.this, DeviceHistoryViewSet.class);
				// The whole raw response string is handed to the next screen through
				// Application.historyReply rather than the intent, so it must be set before
				// startActivity.
				Application.historyReply = result;
				startActivity(intent);
			}
		} catch (JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Handles the three range radio buttons, and each branch sets all three checks explicitly so
	 * exactly one stays checked. Today and yesterday lock the four fields and overwrite both ends
	 * of the range. Custom only unlocks the fields and keeps whatever range was set last as its
	 * starting point.
	 */
	public void onClick(View view)
	{
		if (view == todayRadio)
		{
			todayRadio.setChecked(true);
			yesterdayRadio.setChecked(false);
			customRadio.setChecked(false);
			startDateEdit.setEnabled(false);
			startTimeEdit.setEnabled(false);
			endDateEdit.setEnabled(false);
			endTimeEdit.setEnabled(false);
			// Today runs from midnight to now. The end keeps the current hour and minute, and its
			// seconds are forced to 59 so the range reaches the end of the current minute.
			startDate = new Date();
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
			
			endDate = new Date();
			endDate.setSeconds(59);
			startDateEdit.setText(dateFormat.format(startDate));
			startTimeEdit.setText(timeFormat.format(startDate));
			endDateEdit.setText(dateFormat.format(endDate));
			endTimeEdit.setText(timeFormat.format(endDate));
			startCalendar.setTime(startDate);
			endCalendar.setTime(endDate);		
		}else if (view == yesterdayRadio){
			
			todayRadio.setChecked(false);
			yesterdayRadio.setChecked(true);
			customRadio.setChecked(false);
			startDateEdit.setEnabled(false);
			startTimeEdit.setEnabled(false);
			endDateEdit.setEnabled(false);
			endTimeEdit.setEnabled(false);
			
			// Yesterday is built as today's midnight and today's 23:59:59, then both calendars
			// step back one day. Calendar.add carries across months and years, so on the first of
			// a month the range moves to the last day of the previous month.
			startDate = new Date();
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
			
			endDate = new Date();
			endDate.setHours(23);
			endDate.setMinutes(59);
			endDate.setSeconds(59);
			startCalendar.setTime(startDate);
			startCalendar.add(Calendar.DAY_OF_YEAR, -1);
			endCalendar.setTime(endDate);
			endCalendar.add(Calendar.DAY_OF_YEAR, -1);
			startDate = startCalendar.getTime();
			endDate = endCalendar.getTime();
			
			startDateEdit.setText(dateFormat.format(startDate));
			startTimeEdit.setText(timeFormat.format(startDate));
			endDateEdit.setText(dateFormat.format(endDate));
			endTimeEdit.setText(timeFormat.format(endDate));
			
		}else if (view == customRadio){
			
			todayRadio.setChecked(false);
			yesterdayRadio.setChecked(false);
			customRadio.setChecked(true);
			startDateEdit.setEnabled(true);
			startTimeEdit.setEnabled(true);
			endDateEdit.setEnabled(true);
			endTimeEdit.setEnabled(true);
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The title bar must be dropped before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_history_set);
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});
		
		gpsCheckBox = (CheckBox)findViewById(R.id.gps);
		lbsCheckBox = (CheckBox)findViewById(R.id.lbs);
		todayRadio = (RadioButton)findViewById(R.id.todayRadio);
		yesterdayRadio = (RadioButton)findViewById(R.id.yesterdayRadio);
		customRadio = (RadioButton)findViewById(R.id.customRadio);
		todayRadio.setOnClickListener(this);
		yesterdayRadio.setOnClickListener(this);
		customRadio.setOnClickListener(this);
		
		queryButton = (Button)findViewById(R.id.query);
		queryButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
			
				// Equal start and end pass this check; only a strictly later start is refused.
				if (startDate.after(endDate)){
					
					AlertDialog alertDialog = new AlertDialog.Builder(DeviceHistorySet.this)
						.setTitle(R.string.hint)
						.setMessage(R.string.waring_start_time_is_after_end)
						.setOnCancelListener(new DialogInterface.OnCancelListener(){
							public void onCancel(DialogInterface dialog){
								dialog.dismiss();
							}
						})
						.create();
					alertDialog.setButton(getString(R.string.ok),new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which){
							dialog.dismiss();
						}
					});
					alertDialog.show();
					return;
				}
				
				// The divisor is 8.64E07 ms, which is 24 hours, so spans longer than 7 × 24 =
				// 168 hours are rejected. For example, a full week of 168 hours passes.
				if ((endDate.getTime() - startDate.getTime()) / 8.64E07 > 7.0){
					
					AlertDialog alertDialog = new AlertDialog.Builder(DeviceHistorySet.this)
						.setTitle(R.string.hint)
						.setMessage(R.string.msg_historical_data_cannot_exceed_seven)
						.setOnCancelListener(new DialogInterface.OnCancelListener(){
							public void onCancel(DialogInterface dialog){
								dialog.dismiss();
							}
						})
						.create();
					alertDialog.setButton(getString(R.string.ok),new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which){
							dialog.dismiss();
						}
					});
					alertDialog.show();
					return;
				}
				
				WebServiceCall queryTask = new WebServiceCall(DeviceHistorySet.this, 0, true, "GetDevicesHistory", true);
				HashMap<String, Object> queryParam = new HashMap<String, Object>();
				// DeviceID and TimeZones are read from AppConfig at query time, so the device
				// selected at that moment is the one queried.
				queryParam.put("DeviceID", AppConfig.getInstance(DeviceHistorySet.this).getSelectedDevice());
				queryParam.put("StartTime", dateTimeFormat.format(startDate));
				queryParam.put("EndTime", dateTimeFormat.format(endDate));
				queryParam.put("TimeZones", AppConfig.getInstance(DeviceHistorySet.this).getTimeZone());
				
				// ShowLBS maps the check boxes this way: neither checked gives 1, GPS only gives 2
				// and both give 3. LBS alone matches no branch and leaves the initial 0.
				int showLbs = 0;
				if ((!gpsCheckBox.isChecked()) && (!lbsCheckBox.isChecked())) {
					showLbs = 1;
				}else if ((gpsCheckBox.isChecked()) && (lbsCheckBox.isChecked())){
					
					showLbs = 3; // 线路包括gps 和 lbs
				}else if ((gpsCheckBox.isChecked()) && (!lbsCheckBox.isChecked())){
					showLbs = 2;
				}
				queryParam.put("ShowLBS", showLbs);
				queryParam.put("MapType", MapFragment2.getMapTypeName());
				queryParam.put("SelectCount", 10000);
				// This activity is registered before executeAsync, so the reply is routed to
				// onResult above.
				queryTask.addListener(DeviceHistorySet.this);
				queryTask.executeAsync(queryParam);
			}
		});

		startDateEdit = ((EditText)findViewById(R.id.startDate));
		startTimeEdit = ((EditText)findViewById(R.id.startTime));
		endDateEdit = ((EditText)findViewById(R.id.endDate));
		endTimeEdit = ((EditText)findViewById(R.id.endTime));
		
		// The four fields take no focus and show no cursor, so a tap goes to the click listeners
		// below and opens the matching picker instead of a keyboard.
		startDateEdit.setCursorVisible(false);
		startDateEdit.setFocusable(false);
		startDateEdit.setFocusableInTouchMode(false);
		
		startTimeEdit.setCursorVisible(false);
		startTimeEdit.setFocusable(false);
		startTimeEdit.setFocusableInTouchMode(false);
		
		endDateEdit.setCursorVisible(false);
		endDateEdit.setFocusable(false);
		endDateEdit.setFocusableInTouchMode(false);
		
		endTimeEdit.setCursorVisible(false);
		endTimeEdit.setFocusable(false);
		endTimeEdit.setFocusableInTouchMode(false);
		
		startDateEdit.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				// Picking a start date also moves the end to that same day at 23:59, giving a
				// one-day range. The end seconds keep their earlier value, and the start keeps its
				// earlier time of day.
				new DatePickerDialog(DeviceHistorySet.this, new DatePickerDialog.OnDateSetListener()
				{
					public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth)
					{
						startCalendar.set(Calendar.YEAR, year);
						startCalendar.set(Calendar.MONTH, month);
						startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						startDate = startCalendar.getTime();
						startDateEdit.setText(dateFormat.format(startDate));
						
						endCalendar.set(Calendar.YEAR, year);
						endCalendar.set(Calendar.MONTH, month);
						endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						endCalendar.set(Calendar.HOUR_OF_DAY, 23);
						endCalendar.set(Calendar.MINUTE, 59);
						endDate = endCalendar.getTime();
						endDateEdit.setText(dateFormat.format(endDate));
						endTimeEdit.setText(timeFormat.format(endDate));						
					}
				}, 
				startCalendar.get(Calendar.YEAR), 
				startCalendar.get(Calendar.MONTH), 
				startCalendar.get(Calendar.DAY_OF_MONTH))
				.show();
			}
		});
		
		startTimeEdit.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				// The true argument selects 24-hour mode, matching the HH:mm field. Only hour and
				// minute change here, so the seconds of startCalendar stay as they were.
				new TimePickerDialog(DeviceHistorySet.this, new TimePickerDialog.OnTimeSetListener(){
					public void onTimeSet(TimePicker picker, int hourOfDay, int minute){
						
						startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						startCalendar.set(Calendar.MINUTE, minute);
						startDate = startCalendar.getTime();
						startTimeEdit.setText(timeFormat.format(startDate));
					}
				}, 
				startCalendar.get(Calendar.HOUR_OF_DAY), 
				startCalendar.get(Calendar.MINUTE), 
				true).show();
			}
		});
		
		endDateEdit.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				// Changing only the end date leaves the start untouched. This is one way an end
				// before the start can reach the order check in the query handler.
				new DatePickerDialog(DeviceHistorySet.this, new DatePickerDialog.OnDateSetListener(){
					public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth){
						
						endCalendar.set(Calendar.YEAR, year);
						endCalendar.set(Calendar.MONTH, month);
						endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						endDate = endCalendar.getTime();
						endDateEdit.setText(dateFormat.format(endDate));
					}
				}, 
				endCalendar.get(Calendar.YEAR), 
				endCalendar.get(Calendar.MONTH), 
				endCalendar.get(Calendar.DAY_OF_MONTH))
				.show();
			}
		});
		
		endTimeEdit.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
			
				// As with the start time, only hour and minute are replaced, so an end set by the
				// today or yesterday branch keeps its 59 seconds.
				new TimePickerDialog(DeviceHistorySet.this, new TimePickerDialog.OnTimeSetListener(){
					public void onTimeSet(TimePicker picker, int hourOfDay, int minute){
						
						endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						endCalendar.set(Calendar.MINUTE, minute);
						endDate = endCalendar.getTime();
						endTimeEdit.setText(timeFormat.format(endDate));
					}
				}, 
				endCalendar.get(Calendar.HOUR_OF_DAY), 
				endCalendar.get(Calendar.MINUTE), 
				true).show();
			}
		});
		
		// startDate and endDate are null until a range branch runs. This call fills them with
		// today's range and locks the fields before the user can press query, which reads both
		// dates.
		onClick(todayRadio);
	}
}
