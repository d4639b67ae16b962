/*
 * Multi-terminal command exchanged between a user's clients. One constructor copies fields out of
 * an incoming UserOnlineDeliverPacket's attribute map, and buildReplyContent assembles them into a
 * fastjson object to send. clientIdentifies must be set through its setter before building, or
 * buildReplyContent returns null.
 */
package com.galnovex.sns.im.entity.multiterminals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.uap.sns.protocol.packet.support.UserOnlineDeliverPacket;

import java.io.Serializable;
import java.util.Map;

/**
 * 多端命令
 *
 */

public class YYCommand implements Serializable {
    private String fromClientIdentify;
    private String commandType;
    private JSONObject commandParams;
    private String commandId;
    private String sourceCommandId;
    /**
     * Decides in buildReplyContent whether sourceCommandId is included: only when this is 0.
     */
    private int response = 0;


    public YYCommand() {
    }

    /**
     * Each attribute is cast directly. A missing key gives null, while a value of another type
     * throws ClassCastException out of the constructor; commandParams, for instance, must be a
     * fastjson JSONObject.
     */
    public YYCommand(UserOnlineDeliverPacket packet) {
        Map<String, Object> attributes = packet.getAttributes();
        this.setCommandId((String) attributes.get("commandId"));
        this.setFromClientIdentify((String) attributes.get("fromClientIdentify"));
        this.setSourceCommandId((String) attributes.get("sourceCommandId"));
        this.setCommandType((String) attributes.get("commandType"));
        this.setCommandParams((JSONObject) attributes.get("commandParams"));
    }

    /**
     * Returns null in two cases: clientIdentifies is unset, or fastjson raises a JSONException,
     * which is logged under the tag "YYCommand". Otherwise each field is copied under its own key;
     * for example, response 0 with sourceCommandId "a1" adds "sourceCommandId":"a1".
     */
    public JSONObject buildReplyContent() {
        try {
            JSONObject command = new JSONObject();
            command.put("fromClientIdentify", fromClientIdentify);
            if (clientIdentifies==null){
                return null;
            }
            command.put("clientIdentifies", clientIdentifies);
            command.put("commandType", commandType);
            command.put("commandParams", commandParams);
            command.put("response", response);
            if (response == 0) {
                command.put("sourceCommandId", sourceCommandId);
            }
            command.put("commandId", commandId);
            return command;
        } catch (JSONException e) {
            YYIMLogger.e("YYCommand",e.getMessage());
        }
        return null;
    }

    /**
     * The terminals the command goes to; without them no reply is built.
     */
    JSONArray clientIdentifies;

    public void setClientIdentifies(JSONArray clientIdentifies) {
        this.clientIdentifies = clientIdentifies;
    }

    public String getSourceCommandId() {
        return sourceCommandId;
    }

    public void setSourceCommandId(String sourceCommandId) {
        this.sourceCommandId = sourceCommandId;
    }

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setFromClientIdentify(String fromClientIdentify) {
        this.fromClientIdentify = fromClientIdentify;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public void setCommandParams(JSONObject commandParams) {
        this.commandParams = commandParams;
    }
}
