/*
 * Static helpers that build and strip IM ids from the app key, etp key and server name, plus small
 * parsing, URL and file-path utilities. For plain ids getBareId undoes getFullId, since it removes
 * the same suffix that getFullId appends. The id helpers read YYIMSettings and
 * YYIMPreferenceConfig on every call, so both must be set up first.
 */
package com.galnovex.sns.im.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMConfigConstants;
import com.galnovex.sns.im.core.YYIMSettings;

import java.io.File;
import java.util.List;

/**
 * Id helpers of the SDK. A full id is "&lt;bare id&gt;.&lt;app key&gt;.&lt;etp key&gt;@&lt;IM server name&gt;",
 * optionally followed by "/&lt;resource&gt;".
 */
public class JUMPHelper {

    public static String getPreTag() {
        return YYIMChat.getInstance().getAppContext().getPackageName();
    }

    private static String getIdSuffix() {
        YYIMSettings settings = YYIMSettings.getInstance();
        return "." + settings.getAppKey() + "." + settings.getEtpKey();
    }

    /**
     * Cuts the resource at the first '/', then the domain at the first '@', then the
     * '.appKey.etpKey' suffix if present: with app key a and etp key e, "u1.a.e@im/phone" gives
     * "u1". An id without '@' keeps any dots.
     */
    public static String getBareId(String id) {
        if (TextUtils.isEmpty(id)) {
            return id;
        }
        String bareId = id;
        int slash = bareId.indexOf('/');
        if (slash >= 0) {
            bareId = bareId.substring(0, slash);
        }
        int at = bareId.indexOf('@');
        if (at >= 0) {
            bareId = bareId.substring(0, at);
            String suffix = getIdSuffix();
            if (bareId.endsWith(suffix)) {
                bareId = bareId.substring(0, bareId.length() - suffix.length());
            }
        }
        return bareId;
    }

    public static String getFullId(String id) {
        // An id that already contains '@' is taken as full and returned unchanged, so calling this
        // twice does nothing more.
        if (TextUtils.isEmpty(id) || id.indexOf('@') >= 0) {
            return id;
        }
        String serverName = YYIMPreferenceConfig.getInstance().getString(YYIMConfigConstants.IM_SERVER_NAME,
                YYIMConfigConstants.DEFAULT_IM_SERVER_NAME);
        return id + getIdSuffix() + "@" + serverName;
    }

    /**
     * A group's JID: "&lt;group id&gt;.&lt;app key&gt;.&lt;etp key&gt;@&lt;group domain prefix&gt;.&lt;IM server name&gt;".
     */
    public static String produceGroupJidFromCustomer(String groupId) {
        YYIMPreferenceConfig config = YYIMPreferenceConfig.getInstance();
        // getBareId strips the domain and a matching suffix first, so passing a JID built with the
        // same keys gives the same JID back instead of doubling the suffix.
        return getBareId(groupId) + getIdSuffix() + "@"
                + config.getString(YYIMConfigConstants.CHATGROUP_DOMAIN_PREFIX, "conference") + "."
                + config.getString(YYIMConfigConstants.IM_SERVER_NAME, YYIMConfigConstants.DEFAULT_IM_SERVER_NAME);
    }

    public static String processChatGroupId(String groupId) {
        if (TextUtils.isEmpty(groupId) || groupId.indexOf('@') >= 0) {
            return groupId;
        }
        return produceGroupJidFromCustomer(groupId);
    }

    /**
     * Scene groups (ids beginning with "scene") get no system messages.
     */
    public static boolean isSenceGroup(String groupId) {
        return groupId != null && groupId.startsWith("scene");
    }

    public static boolean isAppRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named after the package counts; other processes of the app are
            // ignored.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Null, non-numeric text and values outside the int range all give 0, the same as a real "0".
     */
    public static int safeParseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long safeParseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isAbsoluteUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static String getFullFilePath(String attachId) {
        YYIMSettings settings = YYIMSettings.getInstance();
        // Joins download server, etp key, app key, "download" and attachId with '/', and attachId
        // is not encoded.
        return settings.getDownloadFileServer() + "/" + settings.getEtpKey() + "/" + settings.getAppKey()
                + "/download/" + attachId;
    }

    /**
     * The local file of one variant (downMark) of an attachment: files/yyim/&lt;group or "chat"&gt;/&lt;type&gt;/.
     */
    public static String getLocalPathByAttachId(String chatGroupId, String attachId, int type,
                                                String fileExtension, int downMark) {
        File dir = new File(YYIMChat.getInstance().getAppContext().getFilesDir(),
                "yyim/" + (TextUtils.isEmpty(chatGroupId) ? "chat" : getBareId(chatGroupId)) + "/" + type);
        // mkdirs runs on every call and its result is not checked, so a failure shows only when
        // the file is opened.
        dir.mkdirs();
        // Takes the part after the last '/', replaces every char that is not a letter, digit, '.',
        // '_' or '-' with '_', then adds the downMark and the extension: "a/b c.png" with downMark
        // 1 and extension png gives "b_c.png_1.png".
        String name = attachId.substring(attachId.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_")
                + "_" + downMark + (TextUtils.isEmpty(fileExtension) ? "" : "." + fileExtension);
        return new File(dir, name).getAbsolutePath();
    }

    public static String getExceptionMsg(Throwable e, String defaultMsg) {
        // A null exception, or one whose message is null or empty, yields defaultMsg.
        if (e == null || TextUtils.isEmpty(e.getMessage())) {
            return defaultMsg;
        }
        return e.getMessage();
    }
}
