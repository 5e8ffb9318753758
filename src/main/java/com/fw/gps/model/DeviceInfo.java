package com.fw.gps.model;

/**
 * Plain holder for one device; deviceId is the key used in Application.deviceMap.
 */
public class DeviceInfo {
    public int deviceId; // 设备id
    public String deviceName; // 设备名称
    public int groupId; // 分组id
    public int deviceType; // 设备类型
    public int iconIndex; // 设备图标

}
