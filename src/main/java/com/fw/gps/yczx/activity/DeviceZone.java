/*
 * Shows the selected device's geofences in a list and lets the user add, edit or delete them
 * through a remote web service. loadGeofences sends an asynchronous GetGeofence request tagged 0,
 * and a delete sends DelGeofence tagged 1. Both results come back through onResult, which fills
 * the shared zones list or reports the delete and reloads. ZoneAdapter renders zones directly.
 * Taps, the long-press menu, the right button and a refresh broadcast open DeviceZonePointSet for
 * a result, and a RESULT_FIRST_USER return triggers a reload.
 */
package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.model.Contact;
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

public class DeviceZone extends Activity implements ResultListener {

    /**
     * Sole backing list for ZoneAdapter, created in onCreate and cleared on each list response.
     * Contact fields are reused as strings from the server: contactId holds the geofence id, name
     * the fence name, phone the longitude, email the latitude and remark the radius.
     */
    private List<Contact> zones;
    private ZoneAdapter adapter;
    private ListView listView;
    /**
     * Adapter position of the row last tapped or long-pressed, or -1 after a reload. The dialog
     * buttons read it when they are pressed, not when the dialog is built.
     */
    private int selectedIndex = -1;

    /**
     * Registered in onResume and unregistered in onPause, so it only hears broadcasts while this
     * screen is in the foreground. On the refresh action it opens the editor in create mode, as
     * the right button does.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.fw.gps.refresh")) {
                Intent editorIntent = new Intent();
                editorIntent.putExtra("New", true);
                editorIntent.setClass(DeviceZone.this, DeviceZonePointSet.class);
                DeviceZone.this.startActivityForResult(editorIntent, 0);
            }
        }
    };

    /**
     * Clears the selection and starts the request without waiting. zones is not touched until
     * onResult receives the reply tagged 0. Device and time zone come from AppConfig, and the map
     * type is always sent as "Baidu".
     */
    private void loadGeofences() {
        selectedIndex = -1;
        WebServiceCall call = new WebServiceCall(this,
                0, true, "GetGeofence");
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("DeviceID", AppConfig.getInstance(this)
                .getSelectedDevice());
        parameters.put("TimeZones", AppConfig.getInstance(this).getTimeZone());
        parameters.put("MapType", "Baidu");
        call.addListener(this);
        call.executeAsync(parameters);
    }

    /**
     * Receives both request kinds on this activity, so the tag passed to each WebServiceCall is
     * the only thing that tells list replies from delete replies.
     */
    @Override
    public void onResult(String callName, int id, String result) {
        // id 0 is the geofence list request, otherwise the delete request
        if (id == 0) {
            try {

                // zones is cleared before the state is checked, so any non-zero state leaves the
                // list empty.
                JSONObject jsonObject = new JSONObject(result);
                zones.clear();
                // State 0 carries the "geofences" array. Each entry's values are copied as
                // strings.
                if (jsonObject.getInt("state") == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("geofences");
                    int count = jsonArray.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject fence = jsonArray.getJSONObject(i);
                        Contact contact = new Contact();
                        // For example, an entry with geofenceID 7, lng "113.9", lat "22.5" and
                        // radius "200" becomes contactId 7, phone "113.9", email "22.5" and remark
                        // "200".
                        contact.contactId = fence.getInt("geofenceID");
                        contact.name = fence.getString("fenceName");
                        contact.phone = fence.getString("lng");
                        contact.email = fence.getString("lat");
                        contact.remark = fence.getString("radius");
                        // The value is read and discarded. getString throws JSONException when the
                        // key is missing, so an entry without createTime ends the loop in the
                        // catch block, and only the zones added before it remain.
                        fence.getString("createTime");
                        zones.add(contact);
                    }
                } else if (jsonObject.getInt("state") == 2002) {
                    Intent i = new Intent();
                    i.putExtra("New", true);
                    i.setClass(this, DeviceZonePointSet.class);
                    this.startActivityForResult(i, 0);
                }
                // Runs for every state, so the cleared list is always shown even when no zones
                // came back. A JSONException skips it, and the catch notifies instead, so the
                // adapter keeps in step with the cleared list.
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                adapter.notifyDataSetChanged();
                e.printStackTrace();
            }
        } else {
            int errorCode = 0;
            // The delete reply is taken as plain integer text, and 1 means the geofence was
            // removed.
            errorCode = Integer.parseInt(result);
            if (errorCode == 1) {
                // The reload resets selectedIndex and refreshes the list asynchronously. The
                // success toast appears before the new list arrives.
                loadGeofences();
                Toast.makeText(this, R.string.zone_delete_succ, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.zone_delete_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The editor signals a saved change with RESULT_FIRST_USER. Any other code, such as a back
        // press, leaves the list unchanged. requestCode is not checked because every launch uses
        // 0.
        if (RESULT_FIRST_USER == resultCode) {
            loadGeofences();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.device_zone);

        // Created before the adapter is attached, because the adapter's getCount reads this list
        // as soon as the ListView queries it.
        zones = new LinkedList<Contact>();
        listView = (ListView) findViewById(R.id.listView1);

        adapter = new ZoneAdapter(this);
        listView.setAdapter(adapter);
        listView.setCacheColorHint(0);
        listView.setTextFilterEnabled(true);
        listView.setClickable(true);

        listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Stores the tap as the selection and reopens the editor for that zone. "lat" is
                // taken from email and "lng" from phone, matching how onResult stored them.
                selectedIndex = position;
                adapter.notifyDataSetChanged();

                Intent i = new Intent();
                i.putExtra("id", zones.get(selectedIndex).contactId);
                i.putExtra("New", false);
                i.putExtra("name", zones.get(selectedIndex).name);
                i.putExtra("lat", zones.get(selectedIndex).email);
                i.putExtra("lng", zones.get(selectedIndex).phone);
                i.putExtra("radius", zones.get(selectedIndex).remark);
                i.setClass(DeviceZone.this, DeviceZonePointSet.class);
                DeviceZone.this.startActivityForResult(i, 0);
            }
        });

        listView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                selectedIndex = position;

                // getChildAt counts only the rows that are currently visible, so the adapter
                // position is offset by the first visible one; rows off screen give null and are
                // skipped.
                for (int i = 0; i < parent.getCount(); i++) {
                    // For example, with first visible position 5, adapter row 7 maps to child 2,
                    // and rows 0 to 4 give negative indices for which getChildAt returns null.
                    View v = parent.getChildAt(i - parent.getFirstVisiblePosition());
                    if (v != null) {
                        if (position == i) {
                            // Colours are set on the existing row views only. The next
                            // notifyDataSetChanged rebuilds the rows and drops this highlight.
                            v.setBackgroundColor(Color.rgb(255, 117, 0));
                        } else {
                            v.setBackgroundColor(Color.WHITE);
                        }
                    }
                }
                // The order here fixes the meaning of which in the item handler below: 0 is modify
                // and 1 is delete.
                String[] items = new String[] {
                        getResources().getString(R.string.modify),
                        getResources().getString(R.string.delete) };
                AlertDialog operationDialog = new AlertDialog.Builder(DeviceZone.this)
                        .setTitle(R.string.operate)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                if (which == 0) {
                                    // Builds the same extras as a plain tap, so modify from the
                                    // menu and tapping a row open the editor identically.
                                    Intent i = new Intent();
                                    i.putExtra("id",
                                            zones.get(selectedIndex).contactId);
                                    i.putExtra("New", false);
                                    i.putExtra("name",
                                            zones.get(selectedIndex).name);
                                    i.putExtra("lat",
                                            zones.get(selectedIndex).email);
                                    i.putExtra("lng",
                                            zones.get(selectedIndex).phone);
                                    i.putExtra("radius",
                                            zones.get(selectedIndex).remark);
                                    i.setClass(DeviceZone.this,
                                            DeviceZonePointSet.class);
                                    DeviceZone.this.startActivityForResult(i, 0);
                                } else if (which == 1) {
                                    // Closes the operation menu before showing a second
                                    // confirmation dialog. Its message comes from the
                                    // exit_prompt_message resource.
                                    dialog.dismiss();
                                    AlertDialog alertDialog = new AlertDialog.Builder(
                                            DeviceZone.this)
                                            .setTitle(R.string.prompt)
                                            .setMessage(
                                                    R.string.exit_prompt_message)
                                            .setOnCancelListener(
                                                    new DialogInterface.OnCancelListener() {

                                                        @Override
                                                        public void onCancel(
                                                                DialogInterface dialog) {
                                                            dialog.dismiss();
                                                        }
                                                    }).create();
                                    // Only this confirm button sends the delete. It is tagged 1 so
                                    // onResult handles the reply as a delete. The geofence id is
                                    // read from zones at selectedIndex at the moment the button is
                                    // pressed.
                                    alertDialog.setButton(
                                            getResources().getString(
                                                    R.string.ok),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    WebServiceCall call = new WebServiceCall(
                                                            DeviceZone.this,
                                                            1,
                                                            true, "DelGeofence");
                                                    HashMap<String, Object> parameters = new HashMap<String, Object>();
                                                    parameters.put(
                                                            "GeofenceID",
                                                            zones.get(
                                                                    selectedIndex).contactId);
                                                    parameters
                                                            .put("DeviceID",
                                                                    AppConfig
                                                                            .getInstance(
                                                                                    DeviceZone.this)
                                                                            .getSelectedDevice());
                                                    call.addListener(DeviceZone.this);
                                                    call.executeAsync(parameters);
                                                    dialog.dismiss();
                                                }
                                            });
                                    // The second button only closes the confirmation, and nothing
                                    // is sent.
                                    alertDialog
                                            .setButton2(
                                                    getResources()
                                                            .getString(
                                                                    R.string.cancel),
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                    alertDialog.show();
                                }
                            }
                        })
                        .setNegativeButton(
                                getResources().getString(R.string.cancel), null)
                        .create();
                operationDialog.show();
                return true;
            }
        });
        // Closes this screen without passing a result back.
        findViewById(R.id.left_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // Opens the editor with New set to true and no other extras, so it starts an empty
        // geofence.
        findViewById(R.id.right_button).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        i.putExtra("New", true);
                        i.setClass(DeviceZone.this, DeviceZonePointSet.class);
                        DeviceZone.this.startActivityForResult(i, 0);
                    }
                });
        // Runs last, after the adapter is attached, because onResult calls
        // adapter.notifyDataSetChanged.
        loadGeofences();
    }

    /**
     * Reads the outer zones list directly instead of holding a copy. getItem and getItemId both
     * return the position itself rather than the Contact.
     */
    private class ZoneAdapter extends BaseAdapter {
        private Context context;

        public ZoneAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return zones.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // Inflates a fresh row on every call and ignores convertView, so each refresh resets
            // row backgrounds to the layout's own colours.
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
                    context).inflate(R.layout.device_zone_list_item, parent,
                    false);
            TextView text = null;

            text = (TextView) layout.findViewById(R.id.zone_list_item_title);
            text.setText(zones.get(position).name);

            text = (TextView) layout
                    .findViewById(R.id.zone_list_item_description);
            // The description view shows the latitude, the time view shows the longitude, and
            // description_1 shows the radius, following the Contact field mapping used in
            // onResult.
            text.setText(zones.get(position).email);

            text = (TextView) layout.findViewById(R.id.zone_list_item_time);
            text.setText(zones.get(position).phone);

            text = (TextView) layout
                    .findViewById(R.id.zone_list_item_description_1);
            text.setText(zones.get(position).remark);
            return layout;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so these two calls must stay balanced.
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        // 添加一个action
        filter.addAction("com.fw.gps.refresh");
        // 注册action
        registerReceiver(refreshReceiver, filter);
    }

}
