/*
 * Shows a user hierarchy as an indented, expandable list and lets the user pick which account's
 * devices are active. The rows live in the static Application.deviceList, and
 * Application.deviceMap holds the same DeviceInfo objects keyed by id. The adapter reads only from
 * those shared collections. Tapping a collapsed row asks GetUserDevices for that user's children,
 * and onResult splices them in after the row. Tapping an expanded row removes its descendants. A
 * long press loads that user's device list, stores it and marks that user as selected.
 */
package com.fw.gps.yczx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.model.DeviceInfo;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.util.WebServiceCall;
import com.fw.gps.yczx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserList extends Activity implements WebServiceCall.ResultListener, View.OnClickListener {
    private ListView listView;
    private UserListAdapter adapter;
    private List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
    /**
     * Built when the activity is constructed on the main thread, so a message sent from the
     * long-press result listener refreshes the adapter on the main looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                super.handleMessage(msg);
                adapter.notifyDataSetChanged();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    };

    /**
     * Uses request code 0. onResult drops every other code, so the splice only runs for this
     * request.
     */
    private void loadUserDevices(int userId) {

        WebServiceCall service = new WebServiceCall(this,
                0,
                (String) getResources().getText(R.string.msg_get_device_list1),
                "GetUserDevices");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("UserID", userId);
        service.addListener(this);
        service.executeAsync(params);

    }

    /**
     * Reads rows from the static Application.deviceList, not from the activity's field. Any change
     * to that list must be followed by notifyDataSetChanged.
     */
    private class UserListAdapter extends BaseAdapter {
        private Context context;

        public UserListAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return Application.deviceList.size();
        }

        /**
         * Returns the position itself, not the DeviceInfo. Rows are looked up in
         * Application.deviceList by position instead.
         */
        public Object getItem(int index) {
            return index;
        }

        public long getItemId(int index) {
            return index;
        }

        /**
         * Reuses rows through the ViewHolder kept in the view's tag. All three widgets are rebound
         * every time, because a recycled row still shows the previous item's state.
         */
        public View getView(int index, View view, ViewGroup group) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.devicelist_group, group, false);
                holder.stateIcon = (ImageView) view.findViewById(R.id.imgDeviceState);
                holder.currentIcon = (ImageView) view.findViewById(R.id.imgDeviceCurrent);
                holder.nameText = (TextView) view.findViewById(R.id.txtDeviceName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Indents the state icon by 50 pixels of left padding per tree level. A row with
            // iconIndex 2 gets 100, and the other three paddings keep their current values.
            holder.stateIcon.setPadding(50 * Application.deviceList.get(index).iconIndex,
                    holder.stateIcon.getPaddingTop(),
                    holder.stateIcon.getPaddingRight(),
                    holder.stateIcon.getPaddingBottom());

            // deviceType 1 marks an expanded node and 0 a collapsed one. The click handler sets it
            // to 0, and onResult sets it.
            if (Application.deviceList.get(index).deviceType == 1) {
                holder.stateIcon.setImageResource(R.drawable.device_folder_open);
            } else {
                holder.stateIcon.setImageResource(R.drawable.device_folder);
            }

            // The check mark follows the id stored by setUserId, which the long press and the
            // first load update.
            if (Application.deviceList.get(index).deviceId == AppConfig.getInstance(UserList.this).getUserId()) {
                holder.currentIcon.setImageResource(R.drawable.select_selected);
            } else {
                holder.currentIcon.setImageResource(R.drawable.select_unselect);
            }

            holder.nameText.setText(Application.deviceList.get(index).deviceName);
            return view;
        }
    }

    class ViewHolder {
        ImageView stateIcon;
        ImageView currentIcon;
        TextView nameText;

    }

    /**
     * Parses the child list from GetUserDevices and splices it into the shared list in place of
     * the row it was requested for. The first array item is taken as that requested user, both to
     * mark it expanded and to find where the splice goes.
     */
    public void onResult(String method, int requestCode, String result) {
        try {

            JSONObject json = new JSONObject(result);

            // A reply with a nonzero state or userState, or another request code, leaves the list
            // unchanged.
            if (requestCode != 0 || json.getInt("state") != 0 || json.getInt("userState") != 0) {
                return;
            }

            List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
            JSONArray array = json.getJSONArray("userList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);

                DeviceInfo info = new DeviceInfo();
                if (i == 0) {
                    info.deviceType = 1;
                } else {
                    info.deviceType = 0;
                }
                info.deviceId = item.getInt("userID");
                info.deviceName = item.getString("userName");
                info.groupId = item.getInt("parentID");
                item.getString("loginName");

                // Sets the tree level. The logged-in root account gets 0, a user whose parent is
                // not in deviceMap gets 1, and any other user is one deeper than its parent.
                // Example: a child of the root gets 1 and its own child gets 2. Each item is put
                // in deviceMap below, so later items and later replies find their parent already
                // stored.
                if (item.getInt("userID") == AppConfig.getInstance(this).getOuserId()) {
                    info.iconIndex = 0;
                } else if (!Application.deviceMap.containsKey(info.groupId)) {
                    info.iconIndex = 1;
                } else {
                    info.iconIndex = Application.deviceMap.get(info.groupId).iconIndex + 1;
                }
                deviceList.add(info);
                Application.deviceMap.put(info.deviceId, info);
                adapter.notifyDataSetChanged();

            }

            // On the first load there is nothing to splice into, so the whole result becomes the
            // list.
            if (Application.deviceList.size() == 0) {
                Application.deviceList.addAll(deviceList);
                adapter.notifyDataSetChanged();
                return;
            }

            // Replaces the row whose id matches the first returned item with the full result,
            // which puts the children right after their parent. Example: rows [A, B, C] with B
            // tapped and result [B, B1, B2] give [A, B, B1, B2, C]. If B were last, the result is
            // appended instead. If no row matches, nothing is inserted.
            for (int i = 0; i < Application.deviceList.size(); i++) {
                if (Application.deviceList.get(i).deviceId == deviceList.get(0).deviceId) {
                    if (i != (Application.deviceList.size() - 1)) {
                        Application.deviceList.remove(i);
                        Application.deviceList.addAll(i, deviceList);
                    } else {
                        Application.deviceList.remove(i);
                        Application.deviceList.addAll(deviceList);
                    }
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException error) {
            error.printStackTrace();
        }
    }

    /**
     * Removes every row after index that sits deeper than that row, and stops at the first row on
     * the same or a higher level. Example: levels [0, 1, 2, 2, 1] collapsed at index 1 leave [0,
     * 1, 1].
     */
    private void collapseSubtree(int index) {
        for (int i = index + 1; i < Application.deviceList.size()
                && Application.deviceList.get(i).iconIndex > Application.deviceList
                .get(index).iconIndex; i++) {
            // i-- cancels the loop's increment, so the row that slid into position i is checked
            // next.
            Application.deviceList.remove(i--);
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.layTitleBack) {

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.u_list);

        findViewById(R.id.layTitleBack).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lvUserList);
        adapter = new UserListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int index, long id) {

                // An expanded row is collapsed locally, without a server call. Both the list entry
                // and the deviceMap entry for the same id are updated.
                if (Application.deviceList.get(index).deviceType == 1) {
                    Application.deviceList.get(index).deviceType = 0;
                    Application.deviceMap.get(Application.deviceList
                            .get(index).deviceId).deviceType = 0;
                    collapseSubtree(index);

                    UserList.this.adapter.notifyDataSetChanged();
                    return;
                }
                // A collapsed row is expanded by fetching its children. The row itself comes back
                // first in the result and is marked expanded there.
                loadUserDevices(Application.deviceList.get(index).deviceId);
            }

        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> adapter, View view,
                                           final int position, long id) {
                // Final, so the result listener below can read it when the reply arrives.
                final int userId = Application.deviceList.get(position).deviceId;

                WebServiceCall service = new WebServiceCall(UserList.this,
                        1,
                        false,
                        "GetDeviceList");
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("ID", userId);
                params.put("PageNo", 1);
                // Page 1 with a page size of 999999 asks for every device in one page.
                params.put("PageCount", 999999);
                params.put("TypeID", 0);
                params.put("IsAll", true);
                // Locale.toString can put a '#' before a script code, as in zh_CN_#Hans, which is
                // sent here as zh_CN_Hans.
                params.put("Language",
                        getResources().getConfiguration().locale.toString()
                                .replace("#", ""));
                service.addListener(new WebServiceCall.ResultListener() {
                    public void onResult(String method, int requestCode,
                                         String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // On success, the device array and raw reply are stored and this user
                            // becomes the selected one. The handler then refreshes the list so the
                            // check mark moves. Any other state shows a toast.
                            if (json.getInt("state") == 0) {
                                ((Application) UserList.this.getApplication())
                                        .saveDeviceArray(json.getJSONArray("arr"),
                                                result);
                                AppConfig.getInstance(UserList.this)
                                        .setUserId(userId);
                                handler.sendEmptyMessage(0);
                            } else {
                                Toast.makeText(UserList.this, R.string.msg_get_device_list2,
                                        Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException error) {
                            error.printStackTrace();
                        }
                    }
                });
                service.executeAsync(params);
                return true;
            }
        });

        // The root account is loaded and selected only when the shared list or map is empty.
        // Otherwise the list kept from an earlier visit is shown as it is.
        if (Application.deviceMap == null
                || Application.deviceMap.size() == 0
                || Application.deviceList == null
                || Application.deviceList.size() == 0) {
            loadUserDevices(AppConfig.getInstance(this).getOuserId());
            AppConfig.getInstance(this).setUserId(
                    AppConfig.getInstance(this).getOuserId());

        }
    }

}
