/*
 * Pairs a menu's raw text with a time mark; nothing here parses menuInfo, so its format is left to
 * the caller.
 */
package com.galnovex.sns.im.entity.pubaccount;

import java.io.Serializable;

/**
 * 公众号菜单；menuInfo为服务器返回的原始菜单信息
 */
public class YYPubAccountMenu implements Serializable {
    private long ts;
    private String menuInfo;

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getMenuInfo() {
        return menuInfo;
    }

    public void setMenuInfo(String menuInfo) {
        this.menuInfo = menuInfo;
    }
}
