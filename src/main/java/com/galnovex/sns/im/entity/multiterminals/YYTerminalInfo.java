/*
 * Holds one terminal of the account as read-only data: the constructor sets every field once and
 * only getters follow, so a changed device state needs a new instance.
 */
package com.galnovex.sns.im.entity.multiterminals;

import java.io.Serializable;

/**
 * 多终端设备信息
 */
public class YYTerminalInfo implements Serializable {
    private String clientIdentify;
    private String deviceModel;
    private String deviceName;
    private boolean online;

    public YYTerminalInfo(String clientIdentify, String deviceModel, String deviceName, boolean online) {
        this.clientIdentify = clientIdentify;
        this.deviceModel = deviceModel;
        this.deviceName = deviceName;
        // The online state is a snapshot taken at construction and is never refreshed here.
        this.online = online;
    }

    public String getClientIdentify() {
        return clientIdentify;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isOnline() {
        return online;
    }
}
