/*
 * Plain data holder for a numeric result type and a yyim_extend string. setType returns the object
 * so calls can be chained, but setYyim_extend does not.
 */
package com.galnovex.pmclouds.mobile.im.core.yyim.bean;

public class YYResultMessage {

    private int type;
    private String yyim_extend;

    public int getType() {
        return type;
    }

    public YYResultMessage setType(int type) {
        this.type = type;
        return this;
    }

    public String getYyim_extend() {
        return yyim_extend;
    }

    public void setYyim_extend(String yyim_extend) {
        this.yyim_extend = yyim_extend;
    }
}
