package com.fw.gps.model;

/** One device of the monitoring map, as GetMonitorByUserID reports it. */
public class MonitorDevice {
    public int id;
    public String name;
    public String positionTime;
    public double lat;
    public double lng;
    public String course;
    public double speed;
    public int isGPS;
    public boolean isStop;
    public String stopMinutes;
    public String statusText;
    public int status;
}
