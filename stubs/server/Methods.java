// Tracking-server stand-in (stands in for the tracking service the app talks to): every web
// method the app calls, each answer computed from the store and the request. State 0 is success
// and 2002 "no such thing / no data", as the app's screens read them.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import server.Store.Account;
import server.Store.Alarm;
import server.Store.Command;
import server.Store.Device;
import server.Store.Fence;
import server.Store.Place;
import server.Store.Position;
import server.Store.Share;
import server.Store.User;

final class Methods {
    private static final int NO_DATA = 2002, FAILED = 1;
    /** warnStr flags that the 4 characters of FilterWarn stand for ('1' = filtered out). */
    private static final int[] FILTER_FLAGS = {10, 4, 11, 12};

    private final Store s;
    private Map<String, String> p;
    private long now;

    Methods(Store s) {
        this.s = s;
    }

    /** The method's result text, or null when the server has no such method. */
    String call(String method, Map<String, String> params, String host) {
        synchronized (s) {
            p = params;
            now = System.currentTimeMillis();
            switch (method) {
                case "LoginByAndroid":
                case "Login": return login(host);
                case "GetDeviceList": return deviceList();
                case "GetDeviceStatus": return deviceStatus();
                case "GetDeviceDetail": return deviceDetail();
                case "UpdateDevice2": return updateDevice();
                case "ExitAndroid": return setPush("", "");
                case "UpdateAppIDByAndroid": return setPush(str("AppID"), str("ChannelType"));
                case "GetUserDevices": return userDevices();
                case "UpdateUserPass": return updateUserPass();
                case "UpdateDevicePass": return updateDevicePass();
                case "GetWarnList": return warnList();
                case "ClearExceptionMessageByID": return clearWarn();
                case "GetNewWarn": return newWarn();
                case "GetTracking": return tracking();
                case "GetAddressByLatlng": return address(dbl("Lat"), dbl("Lng"));
                case "SaveShareURL": return saveShare(host);
                case "ClearShareURL": return clearShare();
                case "GetDevicesHistory": return history();
                case "GetGeofence": return geofences();
                case "DelGeofence": return delGeofence();
                case "SaveGeofence": return saveGeofence();
                case "GetMonitorByUserID": return monitor();
                case "GetDeviceSetInfo": return setInfo();
                case "SendCommandByAPP": return sendCommand();
                case "GetResponse": return response();
                case "GetCommandList": return commandList();
                default: return null;
            }
        }
    }

    private String str(String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private int num(String key) {
        try {
            return Integer.parseInt(str(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private double dbl(String key) {
        try {
            return Double.parseDouble(str(key));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private Device device() {
        return s.devices.get(num("DeviceID"));
    }

    private String tz() {
        return str("TimeZones");
    }

    private static String state(int state) {
        return Json.write(Json.obj("state", state));
    }

    private static String coord(double v) {
        return String.format(Locale.ROOT, "%.6f", v);
    }

    // ---- accounts ----

    private String login(String host) {
        String name = str("Name"), pass = str("Pass"), gmt = str("GMT");
        // The reply's timeZone is the phone's offset when it sent one, so times match its clock.
        String key = UUID.randomUUID().toString().replace("-", "");
        boolean user = num("LoginType") == 0;
        Account a = user ? s.userByLogin(name) : s.deviceByLogin(name);
        if (a == null || !a.pass.equals(pass)) {
            return state(FAILED);
        }
        a.key = key;
        if (p.containsKey("AppID")) {
            a.pushId = str("AppID");
            a.channel = str("ChannelType");
        }
        if (user) {
            User u = (User) a;
            return Json.write(Json.obj("state", 0, "userInfo", Json.obj("userID", u.id, "userName", u.name,
                    "loginName", u.login, "warnStr", u.warn, "timeZone", zoneOr(gmt, u.tz), "key2018", key)));
        }
        Device d = (Device) a;
        Map<String, Object> info = Json.obj("deviceID", d.id, "deviceName", d.name, "sendCommand", d.sendCommand,
                "model", d.model, "warnStr", d.warn, "timeZone", zoneOr(gmt, d.tz), "key2018", key);
        if (d.risk) {
            info.put("fkurl", "http://" + host + "/risk.aspx?id=" + d.id);
        }
        return Json.write(Json.obj("state", 0, "deviceInfo", info));
    }

    private static String zoneOr(String gmt, String dflt) {
        return Store.offset(gmt, Integer.MIN_VALUE) != Integer.MIN_VALUE ? gmt : dflt;
    }

    /** ExitAndroid and UpdateAppIDByAndroid: the account's push registration (TypeID 0 user, else device). */
    private String setPush(String appId, String channel) {
        Account a = account();
        if (a == null) {
            return state(NO_DATA);
        }
        a.pushId = appId;
        a.channel = channel;
        return state(0);
    }

    /** The user (TypeID 0) or device (any other TypeID) that ID names. */
    private Account account() {
        return num("TypeID") == 0 ? s.users.get(num("ID")) : s.devices.get(num("ID"));
    }

    private String userDevices() {
        User u = s.users.get(num("UserID"));
        if (u == null) {
            return Json.write(Json.obj("state", NO_DATA, "userState", FAILED, "userList", List.of()));
        }
        List<Object> list = new ArrayList<>();
        for (User c : s.users.values()) {
            if (c == u || c.parent == u.id) {
                list.add(Json.obj("userID", c.id, "userName", c.name, "parentID", c.parent, "loginName", c.login,
                        "deviceCount", s.devicesOf(c.id, false).size()));
            }
        }
        return Json.write(Json.obj("state", 0, "userState", 0, "userList", list));
    }

    /** Plain 1 when the old password was right and the new one is set, else 0. */
    private String updateUserPass() {
        User u = s.users.get(num("UserID"));
        if (u == null || !u.pass.equals(str("OldPass")) || str("NewPass").isEmpty()) {
            return "0";
        }
        u.pass = str("NewPass");
        return "1";
    }

    private String updateDevicePass() {
        Device d = device();
        if (d == null || !d.pass.equals(str("OldPass")) || str("NewPass").isEmpty()) {
            return "0";
        }
        d.pass = str("NewPass");
        return "1";
    }

    // ---- devices ----

    private String deviceList() {
        List<Device> all = s.devicesOf(num("ID"), "true".equalsIgnoreCase(str("IsAll")));
        if (all.isEmpty()) {
            return Json.write(Json.obj("state", NO_DATA, "resSize", 0, "arr", List.of()));
        }
        List<Object> arr = new ArrayList<>();
        for (Device d : page(all, num("PageNo"), num("PageCount"))) {
            int status = s.status(d, now);
            Map<String, Object> o = Json.obj("id", d.id, "name", d.name, "sendCommand", d.sendCommand,
                    "model", d.model, "status", status, "sn", d.sn, "carNum", d.carNum, "icon", d.icon);
            Position last = s.last(d, now);
            if (status == 3 && last != null) {
                o.put("offline", (now - last.t) / 60000);
            }
            arr.add(o);
        }
        return Json.write(Json.obj("state", 0, "resSize", all.size(), "arr", arr));
    }

    private static <T> List<T> page(List<T> all, int pageNo, int count) {
        if (count <= 0) {
            return all;
        }
        int from = Math.min(all.size(), Math.max(0, pageNo - 1) * count);
        return all.subList(from, Math.min(all.size(), from + count));
    }

    private String deviceStatus() {
        Device d = device();
        if (d == null) {
            return state(NO_DATA);
        }
        // The latest alarm of the last day that FilterWarn does not filter out.
        String filter = str("FilterWarn");
        Alarm shown = null;
        for (Alarm a : s.alarms) {
            int flag = 3 + Store.ALARM_TYPES.indexOf(a.type);
            boolean filtered = false;
            for (int i = 0; i < FILTER_FLAGS.length && i < filter.length(); i++) {
                filtered |= FILTER_FLAGS[i] == flag && filter.charAt(i) == '1';
            }
            if (a.device == d.id && a.t <= now && a.t > now - 86400000L && !filtered) {
                shown = a;
            }
        }
        // A stopped or offline device's status carries "-" and how long since its last position.
        // Home reads 4 as away from the vehicle, so an alarm keeps the device's own code here.
        int status = s.status(d, now, false);
        Position last = s.last(d, now);
        long m = last == null ? 0 : (now - last.t) / 60000;
        Object shownStatus = (status == 2 || status == 3) && last != null
                ? status + "-" + m / 1440 + "d " + m / 60 % 24 + "h " + m % 60 + "min" : status;
        return Json.write(Json.obj("state", 0, "status", shownStatus,
                "warnTxt", shown == null ? "" : s.alarmText(shown),
                "warnTime", shown == null ? "" : Store.time(shown.t, tz())));
    }

    private String deviceDetail() {
        Device d = device();
        if (d == null) {
            return state(NO_DATA);
        }
        return Json.write(Json.obj("state", 0, "name", d.name, "sn", d.sn,
                "hireExpireTime", Store.time(d.expire, tz(), "yyyy-MM-dd"), "carNum", d.carNum, "type", d.type,
                "phone", d.phone, "userName", d.driver, "cellPhone", d.cellPhone, "iccid", d.iccid,
                "serviceName", s.serviceName, "servicePhone", s.servicePhone, "icon", d.icon, "model", d.model));
    }

    /** 2005 saved, 2003 plate taken by another device, 2002 no such device, 1 no name. */
    private String updateDevice() {
        Device d = device();
        if (d == null) {
            return state(NO_DATA);
        }
        String car = str("CarNum");
        for (Device o : s.devices.values()) {
            if (o != d && !car.isEmpty() && o.carNum.equalsIgnoreCase(car)) {
                return state(2003);
            }
        }
        if (str("DeviceName").isEmpty()) {
            return state(FAILED);
        }
        d.name = str("DeviceName");
        d.carNum = car;
        d.phone = str("PhoneNumbe");
        d.driver = str("CarUserName");
        d.cellPhone = str("CellPhone");
        d.icon = num("Icon");
        return state(2005);
    }

    // ---- alarms ----

    /** The alarms of the device (TypeID != 0) or of all the user's devices (TypeID 0); null if unknown. */
    private List<Alarm> alarmsOf(int typeId, int id) {
        List<Integer> ids = new ArrayList<>();
        if (typeId == 0) {
            for (Device d : s.devicesOf(id, true)) {
                ids.add(d.id);
            }
            if (!s.users.containsKey(id)) {
                return null;
            }
        } else if (s.devices.containsKey(id)) {
            ids.add(id);
        } else {
            return null;
        }
        List<Alarm> list = new ArrayList<>();
        for (Alarm a : s.alarms) {
            if (ids.contains(a.device) && a.t <= now) {
                list.add(a);
            }
        }
        return list;
    }

    private String warnList() {
        List<Alarm> list = alarmsOf(num("TypeID"), num("ID"));
        if (list == null) {
            return state(FAILED);
        }
        Collections.reverse(list);
        List<Object> arr = new ArrayList<>();
        for (Alarm a : page(list, num("PageNo"), num("PageCount"))) {
            arr.add(Json.obj("id", a.id, "createDate", Store.time(a.t, tz()), "deviceDate", Store.time(a.t, tz()),
                    "name", s.devices.get(a.device).name, "warn", s.alarmText(a)));
        }
        return Json.write(Json.obj("state", 0, "resSize", list.size(), "arr", arr));
    }

    private String clearWarn() {
        List<Alarm> list = alarmsOf(num("TypeID"), num("ID"));
        for (Alarm a : list == null ? List.<Alarm>of() : list) {
            if (a.id == num("ExceptionID")) {
                s.alarms.remove(a);
                return state(0);
            }
        }
        return state(NO_DATA);
    }

    /** The first alarm after LastID, 2002 when there is none, 3001 (log in again) with no open session. */
    private String newWarn() {
        if (account() != null && account().key == null) {
            return state(3001);
        }
        List<Alarm> list = alarmsOf(num("TypeID"), num("ID"));
        for (Alarm a : list == null ? List.<Alarm>of() : list) {
            if (a.id > num("LastID")) {
                return Json.write(Json.obj("state", 0, "id", a.id, "deviceID", a.device, "warnTxt", s.alarmText(a),
                        "warnTime", Store.time(a.t, tz())));
            }
        }
        return state(NO_DATA);
    }

    // ---- positions ----

    /** Where the device is: time, place, course, speed and stop; each caller adds its fix and status codes. */
    private Map<String, Object> position(Position pos) {
        return Json.obj("positionTime", Store.time(pos.t, tz()), "lat", coord(pos.lat), "lng", coord(pos.lng),
                "course", String.valueOf(pos.course), "speed", String.valueOf(pos.speed),
                "isStop", pos.speed == 0 ? 1 : 0, "stm", String.valueOf(pos.speed == 0 ? (now - pos.t) / 60000 : 0));
    }

    private String tracking() {
        Device d = device();
        Position pos = d == null ? null : s.last(d, now);
        if (pos == null) {
            return state(NO_DATA);
        }
        Map<String, Object> o = Json.obj("state", 0);
        o.putAll(position(pos));
        // The list's status code; isGPS: 2 online with a GPS fix, 0 online with a cell (LBS) fix, 1 offline.
        int status = s.status(d, now);
        o.put("isGPS", status == 0 || status == 3 ? 1 : pos.gps ? 2 : 0);
        o.put("status", status);
        return Json.write(o);
    }

    private String monitor() {
        if (!s.users.containsKey(num("UserID"))) {
            return Json.write(Json.obj("state", NO_DATA, "devices", List.of()));
        }
        List<Object> list = new ArrayList<>();
        for (Device d : s.devicesOf(num("UserID"), true)) {
            Position pos = s.last(d, now);
            if (pos != null) {
                Map<String, Object> o = Json.obj("id", d.id, "name", d.name);
                o.putAll(position(pos));
                // MonitoringSet's codes: status 0 stopped, 1 moving, 3 offline; isGPS 1 network fix, 2 cell fix.
                int status = s.status(d, now, false);
                o.put("status", status == 1 ? 1 : status == 2 ? 0 : 3);
                o.put("isGPS", pos.gps ? 1 : 2);
                list.add(o);
            }
        }
        return Json.write(Json.obj("state", 0, "devices", list));
    }

    /**
     * Points between StartTime and EndTime (wall clock in TimeZones). ShowLBS: 3 GPS and cell
     * fixes, 0 cell fixes only, otherwise GPS only. A stop carries its length in minutes.
     */
    private String history() {
        Device d = device();
        Long from = Store.parseTime(str("StartTime"), tz()), to = Store.parseTime(str("EndTime"), tz());
        int show = num("ShowLBS"), max = num("SelectCount") > 0 ? num("SelectCount") : 10000;
        List<Object> list = new ArrayList<>();
        List<Position> track = d == null || from == null || to == null ? List.of() : d.track;
        for (int i = 0; i < track.size() && list.size() < max; i++) {
            Position pos = track.get(i);
            boolean wanted = show == 3 || (show == 0) != pos.gps;
            if (pos.t < from || pos.t > to || pos.t > now || !wanted) {
                continue;
            }
            long until = i + 1 < track.size() ? Math.min(now, track.get(i + 1).t) : now;
            boolean alarm = false;
            for (Alarm a : s.alarms) {
                alarm |= a.device == d.id && Math.abs(a.t - pos.t) < 60000;
            }
            list.add(Json.obj("pt", Store.time(pos.t, tz()), "lng", coord(pos.lng), "lat", coord(pos.lat),
                    "c", String.valueOf(pos.course), "s", String.valueOf(pos.speed), "stop", pos.speed == 0 ? 1 : 0,
                    "g", alarm ? 2 : 1, "stm", String.valueOf(pos.speed == 0 ? (until - pos.t) / 60000 : 0)));
        }
        return Json.write(Json.obj("state", list.isEmpty() ? NO_DATA : 0, "devices", list));
    }

    /** The nearest seeded place with distance and direction, or the rounded coordinates alone. */
    String address(double lat, double lng) {
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return "";
        }
        String where = String.format(Locale.ROOT, "(%.5f, %.5f)", lat, lng);
        Place near = null;
        for (Place pl : s.places) {
            if (near == null || Store.km(lat, lng, pl.lat, pl.lng) < Store.km(lat, lng, near.lat, near.lng)) {
                near = pl;
            }
        }
        double km = near == null ? Double.MAX_VALUE : Store.km(near.lat, near.lng, lat, lng);
        if (km > 50) {
            return where;
        }
        if (km < 0.05) {
            return near.name + " " + where;
        }
        String[] dirs = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        String dir = dirs[(int) Math.round(Store.bearing(near.lat, near.lng, lat, lng) / 45) % 8];
        String dist = km < 1 ? Math.round(km * 1000) + " m" : String.format(Locale.ROOT, "%.1f km", km);
        return dist + " " + dir + " of " + near.name + " " + where;
    }

    // ---- shared tracking links ----

    private String saveShare(String host) {
        Device d = device();
        if (d == null) {
            return state(NO_DATA);
        }
        if (num("Term") <= 0) {
            return state(FAILED);
        }
        Share sh = new Share();
        sh.device = d.id;
        sh.until = now + num("Term") * 3600000L;
        String token = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        s.shares.put(token, sh);
        return Json.write(Json.obj("state", 0, "url", "http://" + host + "/share.aspx?t=" + token,
                "expireTime", Store.time(sh.until, d.tz)));
    }

    /** Ends the device's shared links when Pass is the device's or its owners' password. */
    private String clearShare() {
        Device d = device();
        if (d == null) {
            return state(NO_DATA);
        }
        boolean ok = d.pass.equals(str("Pass"));
        for (User u = s.users.get(d.owner); u != null && !ok; u = s.users.get(u.parent)) {
            ok = u.pass.equals(str("Pass"));
        }
        if (!ok) {
            return state(FAILED);
        }
        s.shares.values().removeIf(sh -> sh.device == d.id);
        return state(0);
    }

    // ---- fences ----

    private String geofences() {
        Device d = device();
        List<Object> list = new ArrayList<>();
        for (Fence f : s.fences.values()) {
            if (d != null && f.device == d.id) {
                list.add(Json.obj("geofenceID", f.id, "fenceName", f.name, "lat", coord(f.lat), "lng", coord(f.lng),
                        "radius", String.valueOf(f.radius), "createTime", Store.time(f.created, tz())));
            }
        }
        return Json.write(Json.obj("state", list.isEmpty() ? NO_DATA : 0, "geofences", list));
    }

    private String delGeofence() {
        Fence f = s.fences.get(num("GeofenceID"));
        if (f == null || f.device != num("DeviceID")) {
            return "0";
        }
        s.fences.remove(f.id);
        return "1";
    }

    /** The fence's id (a new one for GeofenceID 0), or 0 when it cannot be saved. */
    private String saveGeofence() {
        Device d = device();
        double lat = dbl("Lat"), lng = dbl("Lng"), radius = dbl("Radius");
        boolean owned = d != null && (num("UserID") <= 0 || s.tree(num("UserID")).contains(d.owner));
        if (!owned || str("GeofenceName").isEmpty() || Double.isNaN(lat + lng) || !(radius > 0)) {
            return "0";
        }
        Fence f = s.fences.get(num("GeofenceID"));
        if (num("GeofenceID") == 0) {
            f = new Fence();
            f.id = ++s.lastFence;
            f.device = d.id;
            f.created = now;
            s.fences.put(f.id, f);
        } else if (f == null || f.device != d.id) {
            return "0";
        }
        f.name = str("GeofenceName");
        f.lat = lat;
        f.lng = lng;
        f.radius = radius;
        return String.valueOf(f.id);
    }

    // ---- device settings and commands (the stand-in plays the devices) ----

    private String setInfo() {
        Device d = device();
        if (d == null) {
            return state(NO_DATA);
        }
        Map<String, Object> o = Json.obj("state", 0);
        o.putAll(d.settings);
        return Json.write(o);
    }

    /** -1 no such device, -2 device offline, -4 no command; else the new command's id. */
    private String sendCommand() {
        Device d = device();
        if (d == null) {
            return "-1";
        }
        int status = s.status(d, now);
        if (status == 0 || status == 3) {
            return "-2";
        }
        if (str("CommandType").isEmpty()) {
            return "-4";
        }
        Command c = new Command();
        c.id = ++s.lastCommand;
        c.device = d.id;
        c.type = str("CommandType");
        c.param = str("Paramter");
        c.sent = now;
        s.commands.put(c.id, c);
        return String.valueOf(c.id);
    }

    /** The first query finds the command unanswered; the device answers it then, so later ones see 1. */
    private String response() {
        Command c = s.commands.get(num("CommandID"));
        if (c == null) {
            return state(NO_DATA);
        }
        if (c.answered == null) {
            s.answer(c, now);
            return Json.write(Json.obj("state", 0, "isResponse", 0));
        }
        return Json.write(Json.obj("state", 0, "isResponse", 1, "reTime", Store.time(c.answered, tz())));
    }

    /** The commands sent to the device, newest first; state 2002 for an unknown device. */
    private String commandList() {
        Device d = device();
        List<Object> arr = new ArrayList<>();
        for (Command c : s.commands.values()) {
            if (d != null && c.device == d.id) {
                arr.add(0, Json.obj("name", d.name, "command", c.param.isEmpty() ? c.type : c.type + "," + c.param,
                        "sendTime", Store.time(c.sent, tz()),
                        "reTime", c.answered == null ? "" : Store.time(c.answered, tz()),
                        "status", c.answered == null ? 0 : 1));
            }
        }
        return Json.write(Json.obj("state", d == null ? NO_DATA : 0, "arr", arr));
    }

    // ---- pages behind the URLs the replies hand out ----

    /** The shared-tracking page (share.aspx?t=) or the risk page (risk.aspx?id=); null if unknown. */
    String page(String path, String arg) {
        synchronized (s) {
            now = System.currentTimeMillis();
            if (path.equalsIgnoreCase("/share.aspx")) {
                Share sh = s.shares.get(arg);
                if (sh == null || sh.until < now) {
                    return "This tracking link has expired.";
                }
                Device d = s.devices.get(sh.device);
                Position pos = s.last(d, now);
                return d.name + (pos == null ? ": no position yet" : " at " + address(pos.lat, pos.lng) + ", "
                        + Store.time(pos.t, d.tz) + ", " + pos.speed + " km/h")
                        + "\nLink valid until " + Store.time(sh.until, d.tz);
            }
            Device d = path.equalsIgnoreCase("/risk.aspx") ? s.devices.get(parse(arg)) : null;
            if (d == null || !d.risk) {
                return null;
            }
            List<Alarm> week = alarmsOf(1, d.id);
            week.removeIf(a -> a.t < now - 7 * 86400000L);
            return d.name + ": " + week.size() + " alarms in the last 7 days, status " + s.status(d, now);
        }
    }

    private static int parse(String n) {
        try {
            return Integer.parseInt(n);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
