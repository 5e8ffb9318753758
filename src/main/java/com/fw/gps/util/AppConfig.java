/*
 * Keeps the app's settings and login state in a private SharedPreferences file named "config",
 * with one getter and setter pair for each key. Callers reach one shared object through
 * getInstance, which builds it under a static lock on the first call and keeps the context passed
 * then. Each getter returns a fixed default when its key was never stored. Each setter commits its
 * single value at once, so a later getter on the same file sees it.
 */
package com.fw.gps.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AppConfig {
    /**
     * Opened once in the constructor, and every accessor goes through it. The key strings below
     * are the stored names, so changing one leaves values already saved under the old name unread.
     */
    private SharedPreferences prefs;
    public static String appCode = "YCZX";

    public AppConfig(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        prefs = context.getSharedPreferences("config", 0);
    }

    /**
     * Guards the check-and-create in getInstance so that two threads calling it together still end
     * up with one shared instance.
     */
    private static Lock lock = new ReentrantLock();
    private static AppConfig instance;

    /**
     * Returns the shared instance. The context matters only on the first call; later calls ignore
     * it and get the object built then.
     */
    public static AppConfig getInstance(Context context) {
        lock.lock();
        if (instance == null) {
            instance = new AppConfig(context);
        }
        lock.unlock();
        return instance;
    }

    /**
     * Not stored in preferences. Application.onCreate sets it from the app's debuggable flag, so
     * it reads false until then.
     */
    public boolean debuggable;
    /**
     * Returns 0 when no user id was saved.
     */
    public int getUserId() {
        return prefs.getInt("userId",  0);
    }

    public void setUserId(int id) {
        // Every setter below follows this pattern. commit writes synchronously and blocks the
        // caller until the value is stored, and its success result is not returned to the caller.
        prefs.edit()
                .putInt("userId", id)
                .commit();
    }

    public String getUserName() {
        return prefs.getString("userName",  "");
    }

    public void setUserName(String name) {
        prefs.edit()
                .putString("userName", name)
                .commit();
    }

    public String getUserPass() {
        return prefs.getString("userPass",  "");
    }

    public void setUserPass(String pass) {
        prefs.edit()
                .putString("userPass", pass)
                .commit();
    }

    /**
     * Reads the value that setKey2018 writes. The two method names differ, but both use key
     * "key2018", and the default is an empty string.
     */
    public String getApiKey() {
        return prefs.getString("key2018",  "");
    }

    public void setKey2018(String apiKey) {
        prefs.edit()
                .putString("key2018", apiKey)
                .commit();
    }

    public boolean isLogin() {
        return prefs.getBoolean("Login",  false);
    }

    public void setLogin(boolean login) {
        prefs.edit()
                .putBoolean("Login", login)
                .commit();
    }

    public boolean isPush() {
        return prefs.getBoolean("isPUSH",  false);
    }

    public void setPush(boolean push) {
        prefs.edit()
                .putBoolean("isPUSH", push)
                .commit();
    }

    public boolean getAlarmAlert() {
        return prefs.getBoolean("AlarmAlert",  false);
    }

    public void setAlarmAlert(boolean alert) {
        prefs.edit()
                .putBoolean("AlarmAlert", alert)
                .commit();
    }

    public String getAlarmSet() {
        return prefs.getString("alarmset",  "0000");
    }

    public void setAlarmSet(String set) {
        prefs.edit()
                .putString("alarmset", set)
                .commit();
    }

    /**
     * The default is thirteen dash-separated digits, so splitting it on "-" gives thirteen fields
     * when nothing was saved.
     */
    public String getAlarmSet2() {
        return prefs.getString("alarmset2",  "0-0-0-1-1-1-1-1-1-1-1-1-1");
    }

    public void setAlarmSet2(String set) {
        prefs.edit()
                .putString("alarmset2", set)
                .commit();
    }

    public boolean isAlertSound() {
        return prefs.getBoolean("AlertSound",  false);
    }

    public void setAlertSound(boolean set) {
        prefs.edit()
                .putBoolean("AlertSound", set)
                .commit();
    }

    public boolean isAlertVibration() {
        return prefs.getBoolean("AlertVibration",  false);
    }

    public void setAlertVibration(boolean set) {
        prefs.edit()
                .putBoolean("AlertVibration", set)
                .commit();
    }

    public String getCommand() {
        return prefs.getString("command",  "");
    }

    public void setCommand(String s) {
        prefs.edit()
                .putString("command", s)
                .commit();
    }

    /**
     * Holds the JSON text written by Application.saveDeviceArray. The default "0000" is not a JSON
     * object, so Application.getDeviceArray fails to parse it and returns null until a list has
     * been saved.
     */
    public String getDeviceListArray() {
        return prefs.getString("deviceListArray",  "0000");
    }

    public void setDeviceListArray(String s) {
        prefs.edit()
                .putString("deviceListArray", s)
                .commit();
    }

    public String getFkUrl() {
        return prefs.getString("FKUrl",  "");
    }

    public void setFkUrl(String s) {
        prefs.edit()
                .putString("FKUrl", s)
                .commit();
    }

    public boolean getHasRisk() {
        return prefs.getBoolean("HasRisk",  false);
    }

    public void setHasRisk(boolean set) {
        prefs.edit()
                .putBoolean("HasRisk", set)
                .commit();
    }

    public boolean isLoginRemember() {
        return prefs.getBoolean("loginRemember",  false);
    }

    public void setLoginRemember(boolean set) {
        prefs.edit()
                .putBoolean("loginRemember", set)
                .commit();
    }

    public int getLoginType() {
        return prefs.getInt("loginType",  0);
    }

    public void setLoginType(int v) {
        prefs.edit()
                .putInt("loginType", v)
                .commit();
    }

    public int getMapType() {
        return prefs.getInt("mapType",  0);
    }

    public void setMapType(int v) {
        prefs.edit()
                .putInt("mapType", v)
                .commit();
    }

    public String getMonitorPhone() {
        return prefs.getString("MonitorPhone",  "");
    }

    public void setMonitorPhone(String s) {
        prefs.edit()
                .putString("MonitorPhone", s).commit();
    }

    public int getOuserId() {
        return prefs.getInt("OuserId",  0);
    }

    public void setOuserId(int v) {
        prefs.edit()
                .putInt("OuserId", v).commit();
    }

    public String getPhoneNumber() {
        return prefs.getString("PhoneNumber",  "");
    }

    public void setPhoneNumber(String v) {
        prefs.edit()
                .putString("PhoneNumber", v).commit();
    }

    /**
     * Application.initSdks checks this flag and starts the push, map and location SDKs only when
     * it is true. It reads false until setPrivacy(true) has been committed.
     */
    public boolean isPrivacy() {
        return prefs.getBoolean("Privacy",  false);
    }

    /**
     * Application.initSdks reads this value only when it runs, so storing true takes effect on
     * initSdks' next call.
     */
    public void setPrivacy(boolean v) {
        prefs.edit()
                .putBoolean("Privacy", v)
                .commit();
    }

    public String getPushId() {
        return prefs.getString("PushId",  "");
    }

    public void setPushId(String v) {
        prefs.edit()
                .putString("PushId", v)
                .commit();
    }

    public String getPushType() {
        return prefs.getString("PushType",  "");
    }

    public void setPushType(String v) {
        prefs.edit()
                .putString("PushType", v)
                .commit();
    }

    public int getSelectedDevice() {
        return prefs.getInt("selectedDevice",  0);
    }

    public void setSelectedDevice(int v) {
        prefs.edit()
                .putInt("selectedDevice", v)
                .commit();
    }

    /**
     * This key starts with an upper-case S, while getSelectedDevice uses "selectedDevice", so the
     * two are separate entries.
     */
    public int getSelectedDeviceModel() {
        return prefs.getInt("SelectedDeviceModel",  0);
    }

    public void setSelectedDeviceModel(int v) {
        prefs.edit()
                .putInt("SelectedDeviceModel", v)
                .commit();
    }

    public String getSelectedDeviceName() {
        return prefs.getString("selectedDeviceName",  "");
    }

    public void setSelectedDeviceName(String v) {
        prefs.edit()
                .putString("selectedDeviceName", v)
                .commit();
    }

    /**
     * Stored under the all-lowercase key "selectedicon", unlike most keys here.
     */
    public int getSelectedIcon() {
        return prefs.getInt("selectedicon",  0);
    }

    public void setSelectedIcon(int v) {
        prefs.edit()
                .putInt("selectedicon", v)
                .commit();
    }

    public String getServer() {
        return prefs.getString("server",  "");
    }

    public void setServer(String v) {
        prefs.edit()
                .putString("server", v)
                .commit();
    }

    public String getServerPath() {
        return prefs.getString("serverPath",  "");
    }

    public void setServerPath(String v) {
        prefs.edit()
                .putString("serverPath", v)
                .commit();
    }

    public String getTimeZone() {
        return prefs.getString("timeZone",  "");
    }

    public void setTimeZone(String v) {
        prefs.edit()
                .putString("timeZone", v)
                .commit();
    }

}
