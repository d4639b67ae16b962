/*
 * A mutable serializable bean for one public account's detail reply: a status code with its
 * message, the account name and whether the user subscribes.
 */
package com.galnovex.sns.im.entity.pubaccount;

import java.io.Serializable;

/**
 * 公众号详情（flag为0时成功，否则msg为失败原因）
 */
public class YYPubAccounDetailInfo implements Serializable {
    /**
     * The default is 0 until setFlag runs, so an instance that was never filled reads as success.
     */
    private int flag;
    private String msg;
    private String name;
    private boolean subscribed;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
