/*
 * Carries a list of public accounts and a ts mark as a plain serializable bean, filled only
 * through its setters.
 */
package com.galnovex.sns.im.entity.pubaccount;

import com.galnovex.sns.im.entity.YYPubAccount;

import java.io.Serializable;
import java.util.List;

/**
 * 用户的公众号列表（ts之后的变化）
 */
public class YYLoadPubaccounts implements Serializable {
    /**
     * This stays 0 until setTs is called.
     */
    private long ts;
    private List<YYPubAccount> items;

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public List<YYPubAccount> getItems() {
        return items;
    }

    public void setItems(List<YYPubAccount> items) {
        this.items = items;
    }
}
