package com.huawei.android.hms.agent.push.handler;

/**
 * Stand-in for the Huawei HMS agent's EnableReceiveNotifyMsgHandler: the agent reports its result code (0 = success).
 */
public interface EnableReceiveNotifyMsgHandler {
    void onResult(int rtnCode);
}
