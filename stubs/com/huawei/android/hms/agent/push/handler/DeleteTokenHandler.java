package com.huawei.android.hms.agent.push.handler;

/**
 * Stand-in for the Huawei HMS agent's DeleteTokenHandler: the agent reports its result code (0 = success).
 */
public interface DeleteTokenHandler {
    void onResult(int rtnCode);
}
