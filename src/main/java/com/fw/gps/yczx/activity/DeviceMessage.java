/*
 * Lists one device's warning messages page by page and deletes a message on long press after
 * confirmation. The device id is AppConfig's selected device unless the intent carries a non-zero
 * deviceId. loadMessages requests pages of 30 with flag 0, and onResult appends each page to
 * messages. When scrolling stops at the last row, the next page loads while pageNo is below
 * pageTotal and no request is pending. A delete is sent with flag 2, and only a state-0 reply
 * removes the remembered record; refresh clears the list and restarts at page 1.
 */
package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.model.DataRecord;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.WebServiceCall;
import com.fw.gps.util.WebServiceCall.ResultListener;
import com.fw.gps.yczx.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceMessage extends Activity implements ResultListener {
	private ListView listView;
	private MessageAdapter adapter;
	private List<DataRecord> messages;
	/**
	 * One-based page most recently requested; pageTotal comes from the server's resSize in each
	 * page reply.
	 */
	private int pageNo = 1;
	private int pageTotal;
	/**
	 * Index just past the last visible row, updated on every scroll event.
	 */
	private int lastVisible;
	private int deviceId;
	private int selectedPosition = -1;
	/** The message whose delete was sent; the delete result removes this record. */
	private DataRecord deleting;
	/**
	 * Set by loadMessages and cleared by any result, page or delete, so at most one page request
	 * comes from scrolling at a time.
	 */
	private boolean loading = false;

	/**
	 * Flag 0 routes the reply to the page branch of onResult; TypeID 1 and the AppConfig time zone
	 * are sent with the device id and page number.
	 */
	private void loadMessages() {
		loading = true;
		WebServiceCall webServiceCall = new WebServiceCall(this, 0, true,
				"GetWarnList");

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ID", deviceId);
		map.put("PageNo", pageNo);
		map.put("PageCount", 30);
		map.put("TypeID", 1);
		map.put("TimeZones", AppConfig.getInstance(this).getTimeZone());
		map.put("Language",
				getResources().getConfiguration().locale.toString().replace("#",
						""));
		webServiceCall.addListener(this);
		webServiceCall.executeAsync(map);
	}

	@Override
	public void onResult(String method, int flag, String result) {
		loading = false;
		if (flag == 0) {
			try {
				JSONObject reply = new JSONObject(result);
				int state = reply.getInt("state");
				if (state == 0) {
					JSONArray array = reply.getJSONArray("arr");
					// Rounds up: resSize 61 gives (61+29)/30 = 3 pages, 60 gives 2, and 0 gives 0,
					// so no further pages load.
					pageTotal = (reply.getInt("resSize") + 29) / 30;
					int len = array.length();
					for (int i = 0; i < len; i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						DataRecord record = new DataRecord();
						record.recordId = jsonObject.getInt("id");
						// Server fields map onto the record as content = createDate, title = name
						// and createTime = warn; deviceDate is read but not stored.
						record.content = jsonObject.getString("createDate");
						jsonObject.getString("deviceDate");
						record.title = jsonObject.getString("name");
						record.createTime = jsonObject.getString("warn");

						messages.add(record);

					}

					adapter.notifyDataSetChanged();
				} else if (state == 2002) {
					Toast.makeText(this,
							R.string.MsgLoginOnOtherDevice, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, R.string.LoginError, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		} else if (flag == 2) {
			// Only a delete that the server confirms removes the message, and the record itself
			// is removed, so a refresh since the long press cannot move the wrong row.
			try {
				if (new JSONObject(result).getInt("state") == 0) {
					messages.remove(deleting);
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			// The selection is cleared and the list redrawn whatever the delete state was.
			selectedPosition = -1;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_message);
		messages = new LinkedList<DataRecord>();
		deviceId = AppConfig.getInstance(this).getSelectedDevice();
		// Zero counts as absent, so only a non-zero extra replaces the selected device.
		if (getIntent().getIntExtra("deviceId", 0) != 0)
			deviceId = getIntent().getIntExtra("deviceId", 0);
		listView = (ListView) findViewById(R.id.pull_refresh_list);
		adapter = new MessageAdapter(this);
		findViewById(R.id.back_button)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						DeviceMessage.this.finish();
					}
				});
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);

		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Equals the adapter count when the last row is on screen, e.g. 22 + 8 = 30 with
				// 30 rows loaded, which lets an idle scroll request the next page.
				lastVisible = firstVisibleItem + visibleItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisible == adapter.getCount()) {
					if (pageNo < pageTotal && !loading) {
						pageNo++;
						loadMessages();
					}
				}
			}
		});
		findViewById(R.id.refresh_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The old rows are cleared and redrawn before page 1 is requested again.
						messages.clear();
						adapter.notifyDataSetChanged();
						pageNo = 1;
						loadMessages();
					}
				});
		// Remembers the pressed position and asks for confirmation; returning false leaves the
		// long press unconsumed.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedPosition = position;

				AlertDialog confirmDialog = new AlertDialog.Builder(DeviceMessage.this).setTitle(R.string.Prompt)
				.setMessage(R.string.MsgConfirmPrompt)
				.setOnCancelListener(new OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						}).create();

				confirmDialog.setButton(getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dlg, int which) {
						// Flag 2 makes onResult treat the reply as a delete. ID is the user id
						// when the login type is 0 and the device id otherwise, and TypeID carries
						// the login type.
						WebServiceCall webServiceCall = new WebServiceCall(DeviceMessage.this, 2, true, "ClearExceptionMessageByID");
						HashMap<String, Object> map = new HashMap<String, Object>();
						if (AppConfig.getInstance(DeviceMessage.this).getLoginType() == 0)
						{
							map.put("ID",
									AppConfig.getInstance(DeviceMessage.this).getUserId());
						}else
						{
							map.put("ID",
									deviceId);
						}

						map.put("TypeID", AppConfig.getInstance(DeviceMessage.this).getLoginType());
						// The record is taken when OK is pressed and kept so that the reply
						// removes this exact object.
						deleting = messages.get(selectedPosition);
						map.put("ExceptionID", deleting.recordId);
						webServiceCall.addListener(DeviceMessage.this);
						webServiceCall.executeAsync(map);
						dlg.dismiss();
					}
				});
				
				confirmDialog.setButton2(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dlg, int which) {
						dlg.dismiss();
					}
				});
				confirmDialog.show();
				return false;
			
			}
		});
		loadMessages();
	}

	/**
	 * Reads the outer messages list directly; getItem and getItemId return the position.
	 */
	private class MessageAdapter extends BaseAdapter {

		private Context context;

		public MessageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout layout;

			if (null == convertView) {
				LayoutInflater inflater = LayoutInflater.from(context);
				layout = (RelativeLayout) inflater.inflate(
						R.layout.messages_item, parent, false);
			} else {
				layout = (RelativeLayout) convertView;
			}

			TextView textView = (TextView) layout.findViewById(R.id.text1);
			textView.setText(messages.get(position).title);
			// A read record shows all three labels in gray (96,96,96), an unread one in black;
			// both colors are set because views are recycled.
			if (messages.get(position).read) {
				textView.setTextColor(Color.rgb(96, 96, 96));
				
			} else {
				textView.setTextColor(Color.BLACK);
			}

			textView = (TextView) layout.findViewById(R.id.text4);
			textView.setText(messages.get(position).createTime);
			if (messages.get(position).read) {
				textView.setTextColor(Color.rgb(96, 96, 96));
				
			} else {
				textView.setTextColor(Color.BLACK);
			}

			textView = (TextView) layout.findViewById(R.id.text3);
			textView.setText(messages.get(position).content);
			if (messages.get(position).read) {
				textView.setTextColor(Color.rgb(96, 96, 96));
				
			} else {
				textView.setTextColor(Color.BLACK);
			}
			return layout;
		}

	}
}
