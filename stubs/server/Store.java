// Tracking-server stand-in (stands in for the tracking service the app talks to): the in-memory
// store of users, devices, positions, fences, alarms, commands and shared links, seeded from
// seed.txt with times in minutes relative to the server's start.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    /** Alarm types in the order of warnStr flags 3..12 (flags 0..2 are alert, sound, vibration). */
    static final List<String> ALARM_TYPES = List.of("sos", "vibration", "offline", "lowpower", "powercut",
            "displacement", "speeding", "fencein", "fenceout", "expire");
    static final List<String> ALARM_NAMES = List.of("SOS alarm", "Vibration alarm", "Offline alarm",
            "Low battery alarm", "Power cut alarm", "Displacement alarm", "Speeding alarm", "Entered fence",
            "Left fence", "Service expiring");
    /** Device setting keys (GetDeviceSetInfo) that each command sets; a command alone sets its own name. */
    static final Map<String, String[]> SETTING_OF = new HashMap<>();

    static {
        for (String s : ("CENTER:centerPhone S7101:centerPhone S7102:sos1,sos2 UPLOAD:uploadTime WHITELIST1:bmd"
                + " SENALM:senalm MOVEALM:movealm REMOVE:remove WKMD ZD LA MC UR LHIntervalMode LHClockMode"
                + " LHWeekMode GTDSDW GTZNDW GTCJSD GTCCBJ GTZDBJ IsOfflineWarn").split(" ")) {
            String[] kv = s.split(":");
            SETTING_OF.put(kv[0], (kv.length > 1 ? kv[1] : kv[0]).split(","));
        }
    }

    /** What users and devices both have: a login with a password, alarm flags, zone and push id. */
    static class Account {
        int id;
        String pass, name, warn, tz, pushId = "", channel = "";
        /** The key of the session the last Login opened; null until one since the server started. */
        String key;
    }

    static class User extends Account {
        int parent;
        String login;
    }

    static class Device extends Account {
        int owner, model, icon;
        boolean online, risk;
        long expire;
        String sn, carNum, type, phone, driver, cellPhone, iccid, sendCommand;
        final Map<String, String> settings = new LinkedHashMap<>();
        final List<Position> track = new ArrayList<>();
    }

    static class Position {
        long t;
        double lat, lng, speed;
        int course;
        boolean gps;
    }

    static class Fence {
        int id, device;
        String name;
        double lat, lng, radius;
        long created;
    }

    static class Alarm {
        int id, device;
        String type, text;
        long t;
    }

    static class Command {
        int id, device;
        String type, param;
        long sent;
        Long answered;
    }

    static class Share {
        int device;
        long until;
    }

    static class Place {
        String name;
        double lat, lng;
    }

    final long start;
    String serviceName = "", servicePhone = "";
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Device> devices = new LinkedHashMap<>();
    final Map<Integer, Fence> fences = new LinkedHashMap<>();
    final List<Alarm> alarms = new ArrayList<>();
    final Map<Integer, Command> commands = new LinkedHashMap<>();
    final Map<String, Share> shares = new HashMap<>();
    final List<Place> places = new ArrayList<>();
    int lastFence, lastCommand;

    Store(long start) {
        this.start = start;
    }

    /** Reads lines "kind|key=value|key=value"; '#' starts a comment line. */
    static Store load(Path seed, long start) throws IOException {
        Store s = new Store(start);
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|");
            Map<String, String> f = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                f.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
            }
            s.add(parts[0].trim(), f);
        }
        s.alarms.sort(Comparator.comparingLong(a -> a.t));
        for (int i = 0; i < s.alarms.size(); i++) {
            s.alarms.get(i).id = i + 1;
        }
        for (Device d : s.devices.values()) {
            d.track.sort(Comparator.comparingLong(p -> p.t));
        }
        return s;
    }

    private long at(Map<String, String> f, String key) {
        return start + Long.parseLong(f.get(key)) * 60000L;
    }

    private void add(String kind, Map<String, String> f) {
        switch (kind) {
            case "service":
                serviceName = f.get("name");
                servicePhone = f.get("phone");
                break;
            case "place": {
                Place p = new Place();
                p.name = f.get("name");
                p.lat = Double.parseDouble(f.get("lat"));
                p.lng = Double.parseDouble(f.get("lng"));
                places.add(p);
                break;
            }
            case "user": {
                User u = account(new User(), f);
                u.parent = Integer.parseInt(f.get("parent"));
                u.login = f.get("login");
                users.put(u.id, u);
                break;
            }
            case "device": {
                Device d = account(new Device(), f);
                d.owner = Integer.parseInt(f.get("owner"));
                d.model = Integer.parseInt(f.get("model"));
                d.icon = Integer.parseInt(f.get("icon"));
                d.online = "1".equals(f.get("online"));
                d.risk = "1".equals(f.get("risk"));
                d.expire = at(f, "expire");
                d.sn = f.get("sn");
                d.carNum = f.get("car");
                d.type = f.get("type");
                d.phone = f.get("phone");
                d.driver = f.get("driver");
                d.cellPhone = f.get("cell");
                d.iccid = f.get("iccid");
                d.sendCommand = f.get("cmd");
                devices.put(d.id, d);
                break;
            }
            case "set":
                devices.get(Integer.parseInt(f.remove("device"))).settings.putAll(f);
                break;
            case "trip":
                addTrip(devices.get(Integer.parseInt(f.get("device"))), at(f, "start"),
                        Double.parseDouble(f.get("speed")), f.get("route"),
                        Integer.parseInt(f.getOrDefault("loops", "1")), !"0".equals(f.get("gps")));
                break;
            case "fence": {
                Fence fe = new Fence();
                fe.id = ++lastFence;
                fe.device = Integer.parseInt(f.get("device"));
                fe.name = f.get("name");
                fe.lat = Double.parseDouble(f.get("lat"));
                fe.lng = Double.parseDouble(f.get("lng"));
                fe.radius = Double.parseDouble(f.get("radius"));
                fe.created = at(f, "created");
                fences.put(fe.id, fe);
                break;
            }
            case "alarm": {
                // "count" alarms, "every" minutes apart from "at".
                int count = Integer.parseInt(f.getOrDefault("count", "1"));
                for (int i = 0; i < count; i++) {
                    Alarm a = new Alarm();
                    a.device = Integer.parseInt(f.get("device"));
                    a.type = f.get("type");
                    if (!ALARM_TYPES.contains(a.type)) {
                        throw new IllegalArgumentException("unknown alarm type: " + a.type);
                    }
                    a.text = f.getOrDefault("text", "");
                    a.t = at(f, "at") + i * Long.parseLong(f.getOrDefault("every", "0")) * 60000L;
                    alarms.add(a);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown seed line: " + kind);
        }
    }

    private static <A extends Account> A account(A a, Map<String, String> f) {
        a.id = Integer.parseInt(f.get("id"));
        a.pass = f.get("pass");
        a.name = f.get("name");
        a.warn = f.get("warn");
        a.tz = f.get("tz");
        return a;
    }

    /**
     * A drive along the route "lat,lng;lat,lng;..." (driven "loops" times, back to its start between
     * loops) at a steady speed from time t0: one position a minute, the last one stopped at the end.
     */
    private void addTrip(Device d, long t0, double kmh, String route, int loops, boolean gps) {
        List<double[]> way = new ArrayList<>();
        String[] pts = route.split(";");
        for (int l = 0; l < loops; l++) {
            for (String p : pts) {
                String[] ll = p.split(",");
                way.add(new double[]{Double.parseDouble(ll[0]), Double.parseDouble(ll[1])});
            }
        }
        if (loops > 1) {
            way.add(way.get(0));
        }
        double[] cum = new double[way.size()];
        for (int i = 1; i < way.size(); i++) {
            cum[i] = cum[i - 1] + km(way.get(i - 1)[0], way.get(i - 1)[1], way.get(i)[0], way.get(i)[1]);
        }
        double total = cum[cum.length - 1];
        int minutes = (int) Math.ceil(total / kmh * 60);
        int seg = 0;
        for (int k = 0; k <= minutes; k++) {
            double dist = Math.min(total, kmh * k / 60);
            while (seg < cum.length - 2 && cum[seg + 1] < dist) {
                seg++;
            }
            double[] a = way.get(seg), b = way.get(seg + 1);
            double len = cum[seg + 1] - cum[seg], frac = len == 0 ? 0 : (dist - cum[seg]) / len;
            Position p = new Position();
            p.t = t0 + k * 60000L;
            p.lat = a[0] + (b[0] - a[0]) * frac;
            p.lng = a[1] + (b[1] - a[1]) * frac;
            p.speed = k == minutes ? 0 : kmh;
            p.course = (int) Math.round(bearing(a[0], a[1], b[0], b[1])) % 360;
            p.gps = gps;
            d.track.add(p);
        }
    }

    User userByLogin(String login) {
        for (User u : users.values()) {
            if (u.login.equalsIgnoreCase(login)) {
                return u;
            }
        }
        return null;
    }

    /** A device logs in with its IMEI or its plate. */
    Device deviceByLogin(String name) {
        for (Device d : devices.values()) {
            if (d.sn.equalsIgnoreCase(name) || d.carNum.equalsIgnoreCase(name)) {
                return d;
            }
        }
        return null;
    }

    /** The user and every user below it. */
    List<Integer> tree(int userId) {
        List<Integer> ids = new ArrayList<>();
        if (users.containsKey(userId)) {
            ids.add(userId);
        }
        for (int i = 0; i < ids.size(); i++) {
            for (User u : users.values()) {
                if (u.parent == ids.get(i)) {
                    ids.add(u.id);
                }
            }
        }
        return ids;
    }

    /** The user's own devices, or with all also those of its sub-users. */
    List<Device> devicesOf(int userId, boolean all) {
        List<Integer> owners = all ? tree(userId) : List.of(userId);
        List<Device> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (owners.contains(d.owner)) {
                list.add(d);
            }
        }
        return list;
    }

    /** The last position reported by now, or null. */
    Position last(Device d, long now) {
        Position last = null;
        for (Position p : d.track) {
            if (p.t <= now) {
                last = p;
            }
        }
        return last;
    }

    /** 0 expired, 1 moving, 2 stopped, 3 offline, 4 alarm in the last hour (the list's codes). */
    int status(Device d, long now) {
        return status(d, now, true);
    }

    /** The list's codes; without alarm, a device with a recent alarm keeps its moving or stopped code. */
    int status(Device d, long now, boolean alarm) {
        if (d.expire < now) {
            return 0;
        }
        if (!d.online) {
            return 3;
        }
        for (Alarm a : alarms) {
            if (alarm && a.device == d.id && a.t <= now && a.t > now - 3600000L) {
                return 4;
            }
        }
        Position p = last(d, now);
        return p != null && p.speed > 0 ? 1 : 2;
    }

    String alarmText(Alarm a) {
        String name = ALARM_NAMES.get(ALARM_TYPES.indexOf(a.type));
        return a.text.isEmpty() ? name : name + " " + a.text;
    }

    /** The device stand-in answers: the command's value becomes the device's setting. */
    void answer(Command c, long now) {
        c.answered = now;
        String[] keys = SETTING_OF.get(c.type);
        if (keys != null) {
            String[] values = keys.length > 1 ? c.param.split("-", -1) : new String[]{c.param};
            for (int i = 0; i < keys.length && i < values.length; i++) {
                devices.get(c.device).settings.put(keys[i], values[i]);
            }
        }
    }

    /** Minutes east of UTC from the app's "h:mm" form ("8:00", "-3:-30", "0:-30", "5:30"); dflt if unreadable. */
    static int offset(String tz, int dflt) {
        try {
            String[] hm = tz.trim().split(":");
            int h = Integer.parseInt(hm[0].trim().replace("+", ""));
            int m = hm.length > 1 ? Math.abs(Integer.parseInt(hm[1].trim())) : 0;
            boolean west = tz.trim().startsWith("-") || (hm.length > 1 && hm[1].trim().startsWith("-"));
            int total = h * 60 + (west ? -m : m);
            return Math.abs(total) <= 18 * 60 ? total : dflt;
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static String time(long ms, String tz, String pattern) {
        return DateTimeFormatter.ofPattern(pattern)
                .format(Instant.ofEpochMilli(ms).atOffset(ZoneOffset.ofTotalSeconds(offset(tz, 0) * 60)));
    }

    static String time(long ms, String tz) {
        return time(ms, tz, "yyyy-MM-dd HH:mm:ss");
    }

    /** A wall-clock time "yyyy/MM/dd HH:mm:ss" (or with '-') in the zone tz; null if unreadable. */
    static Long parseTime(String text, String tz) {
        try {
            LocalDateTime t = LocalDateTime.parse(text.trim().replace('-', '/'),
                    DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss"));
            return t.toInstant(ZoneOffset.ofTotalSeconds(offset(tz, 0) * 60)).toEpochMilli();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0088 * 2 * Math.asin(Math.sqrt(h));
    }

    static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double f1 = Math.toRadians(lat1), f2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(f2), x = Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
