/*
 * Holds the text of a red-packet message. YYMessageContent carries it as yyRedPacketEntity.
 */
package com.galnovex.sns.im.entity.message;

import java.io.Serializable;

/**
 * 红包消息内容
 */
public class YYRedPacketEntity implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
