/*
 * Wraps the smart-analysis REST calls in one shared instance and keeps their results in
 * preferences so later calls can read them without a request. loadIntelligentWords stores the
 * server's keyword array under INTELLIGENT_WRODS_LIST, and analysis later searches a chat text
 * against that cached array, so analysis finds nothing until a load has succeeded.
 * setIntelligentAble records the on/off state locally only after the server accepts it. The
 * remaining methods forward straight to IntelligentRestHandler with the caller's callback.
 */
package com.galnovex.sns.im.core.manager.intelligent;

import android.text.TextUtils;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.log.YYIMLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc: 智能分析业务逻辑管理类
 * <p>
 */

public class IntelligentHandler extends PacketHandler {
    private static final String TAG = IntelligentHandler.class.getSimpleName();

    //该类的唯一实例
    private static IntelligentHandler instance = null;
    //业务Http请求的引用
    private IntelligentRestHandler restHandler;

    /**
     * 设置私有构造函数
     */
    private IntelligentHandler() {
        // Every network method below delegates to this helper, which fetches a token before each
        // request.
        this.restHandler = new IntelligentRestHandler();
    }

    /**
     * 获取智能分析管理实例
     */
    public static IntelligentHandler getInstance() {
        if (null == instance) {
            instance = new IntelligentHandler();
        }
        return instance;
    }

    //----------------------------------------------业务功能----------------------------------------------

    /**
     * 返回文本中命中的第一个已缓存关键字，未命中时返回空串
     */
    public String analysis(String chatText) {
        String result = "";
        if (TextUtils.isEmpty(chatText)) {
            return result;
        }
        try {
            // Before any keyword list is cached, parsing the stored default fails; the exception
            // is logged and the empty result is returned.
            JSONArray data = new JSONArray(YYIMPreferenceConfig.getInstance().getString("INTELLIGENT_WRODS_LIST", ""));
            for (int i = 0; i < data.length(); i++) {
                // Keywords are tried in list order, not by where they occur in the text: with
                // cached ["price","refund"] and text "refund the price", the result is "price".
                if (chatText.contains(data.getString(i))) {
                    result = data.getString(i);
                    break;
                }
            }
        } catch (Exception e) {
            YYIMLogger.e(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * 启用或者停用智能分析功能
     *
     * @param callBack 回调接口
     */
    public void setIntelligentAble(final boolean enable, final YYIMSimpleCallBack callBack) {
        // The local flag is written only in the success branch, so a failed request leaves the
        // previous on/off value in preferences.
        restHandler.setIntelligentAble(enable, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object data) {
                YYIMPreferenceConfig.getInstance().setString("INTELLIGENT_WRODS_ABLE", enable ? "on" : "off");
                if (callBack != null) {
                    // The server reply is not passed on; callers only learn that the switch
                    // succeeded.
                    callBack.onSuccess(null);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (callBack != null) {
                    callBack.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * 指定聊天室或者群聊开启或者关闭智能分析功能
     *
     * @param callBack 回调接口
     */
    public void setIntelligentItemAble(String chatGroupId, boolean chatIntelligentable, YYIMSimpleCallBack callBack) {
        // true posts the group to the server and false deletes it; either way the caller's
        // callback gets the raw response.
        if (chatIntelligentable) {
            restHandler.openIntelligentItemAble(chatGroupId, callBack);
        } else {
            restHandler.cancelIntelligentItemAble(chatGroupId, callBack);
        }
    }

    /**
     * 获取最新关键字列表
     *
     * @param callBack 回调接口
     */
    public void loadIntelligentWords(final YYIMSimpleCallBack callBack) {
        restHandler.loadIntelligentWords(new YYIMSimpleCallBack() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(Object object) {
                try {
                    // The response must be a JSON object with a words array; if the cast, the
                    // parse or a missing array throws, neither the list nor the timestamp is
                    // stored and the previous values stay.
                    JSONObject data = new JSONObject((String) object);
                    JSONArray keywords = data.optJSONArray("words");
                    YYIMPreferenceConfig.getInstance().setString("INTELLIGENT_WRODS_LIST", keywords.toString());
                    YYIMPreferenceConfig.getInstance().setLong("INTELLIGENT_WRODS_TIME", data.optLong("timestamp"));
                } catch (Exception e) {
                    YYIMLogger.e(TAG, e.getMessage());
                }
                // Callers get onSuccess even when parsing or storing failed above; that failure
                // only reaches the log.
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
            }
        });
    }

    /**
     * 结束智能任务
     *
     * @param appCode  应用代码
     * @param callBack 回调接口
     */
    public void finishIntelligentTask(String appCode, YYIMSimpleCallBack callBack) {
        // The app code is optional; when it is empty the request ends the task without an appcode
        // parameter.
        restHandler.finishIntelligentTask(appCode, callBack);
    }

    /**
     * 请求透传信息
     *
     * @param data     透传的参数
     * @param callBack 回调接口
     */
    public void sendIntelligentPassThroughInfo(JSONObject data, YYIMSimpleCallBack callBack) {
        restHandler.sendIntelligentPassThroughInfo(data, callBack);
    }

    //----------------------------------------------监听相关----------------------------------------------

    /**
     * 监听消息
     */
    @Override
    public void monitor() {

    }

    /**
     * 取消监听消息
     */
    @Override
    public void cancelMonitor() {
    }
}
