/*
 * Holds the clients list of one account's online sessions. Each Client pairs a client identifier
 * with a device name, and there are plain accessors only.
 */
package com.galnovex.sns.im.entity.multilogin;

import java.io.Serializable;
import java.util.List;

/**
 * 同一账号的在线客户端列表
 */
public class YYOnlineClientListEntity implements Serializable {
    private List<Client> clients;

    public List<Client> getClients() {
        return clients;
    }

    public void setClients(List<Client> clients) {
        this.clients = clients;
    }

    public static class Client implements Serializable {
        private String clientIdentify;
        private String deviceName;

        public String getClientIdentify() {
            return clientIdentify;
        }

        public void setClientIdentify(String clientIdentify) {
            this.clientIdentify = clientIdentify;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
    }
}
