package com.brarofen.musicx.model;

import java.io.Serializable;

/**
 * Location and device snapshot. latitude and longitude are read in the system named by
 * coordinateType.
 */
public class UserLocationInfo implements Serializable {
    private static final long serialVersionUID = -8923995127146729484L;

    public long timestamp; // 时间戳
    public String coordinateType; // 坐标系
    public double latitude; // 纬度
    public double longitude; // 经度
    public String ssid; // WIFI名称
    public boolean bluetooth; // 蓝牙状态
    public String net; // 网络类型
    public String udid; // 手机UDID, 系统MEID
}
