/*
 * Plain holder for one device's position sample: coordinates, time, speed, direction, status and
 * address, in public fields that callers set and read directly.
 */
package com.fw.gps.model;

public class TrackPoint {
    public double latitude; // 纬度
    public double longitude; // 经度
    public String time; // 时间
    public int type; // 类型
    public String name;
    public String address;
    public boolean online;
    public double speed;
    public int status;
    public String remark;
    public int signal;
    public int direction;
    public int deviceId;
    public String course;
    public boolean stopped;
    public String stopMinutes;
    public int gpsType;
    public String statusDetail;
    public int iconState;
}
