/*
 * Routes an incoming push payload to each registered dispatcher that accepts its type. The string
 * overload derives the type by parsing the payload as a YYResultMessage. The int overload then
 * walks the static dispatcher list, which holds only the foreground dispatcher. Both are marked
 * for worker threads.
 */
package com.galnovex.pmclouds.mobile.im.core;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.galnovex.pmclouds.mobile.im.core.dispatcher.ForegroundDispatcher;
import com.galnovex.pmclouds.mobile.im.core.dispatcher.IReceiverDispatcher;
import com.galnovex.pmclouds.mobile.im.core.yyim.bean.YYResultMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * des:收到推送之后主动调用该类
 */
public class PushReceiver {

    /**
     * Filled once in the static initializer and only read afterwards; dispatchers are tried in the
     * order they were added.
     */
    private static final List<IReceiverDispatcher> receiverDispatchers = new ArrayList<>(2);

    static {
        //初始化所有消息监听
        //原生通知
        receiverDispatchers.add(new ForegroundDispatcher());
    }


    @WorkerThread
    public static void onReceiver(@Nullable String s) {
        // Only the type is read from the parsed message. Dispatchers receive the original string
        // unchanged; a null or non-JSON payload has the unknown type.
        YYResultMessage message = null;
        try {
            message = JSON.parseObject(s, new TypeReference<YYResultMessage>() {
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onReceiver(message == null ? PushMessageType.MESSAGE_TYPE_UNKNOWN : message.getType(), s);
    }

    @WorkerThread
    public static void onReceiver(@PushMessageType int type, @Nullable String serviceMessage) {
        for (final IReceiverDispatcher dispatcher : receiverDispatchers) {
            if (!dispatcher.match(type)) {
                continue;
            }

            // A failure in one dispatcher is caught and printed, so the remaining matching
            // dispatchers still run.
            try {
                dispatcher.onPushDispatcher(type, serviceMessage);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }
}
