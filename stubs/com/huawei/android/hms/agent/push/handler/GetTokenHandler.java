package com.huawei.android.hms.agent.push.handler;

/**
 * Stand-in for the Huawei HMS agent's GetTokenHandler: the agent reports its result code (0 = success).
 */
public interface GetTokenHandler {
    void onResult(int rtnCode);
}
