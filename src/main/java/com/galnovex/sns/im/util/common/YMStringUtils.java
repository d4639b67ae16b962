/*
 * Static helpers for display and logging text. The initStyle overloads color the first occurrence
 * of a key with a ForegroundColorSpan, and notNumberOrLetter tests one character against a regex.
 * The Object version of toString dispatches by runtime type to the array, Map, Collection,
 * Throwable and Thread versions. Those call it back for each element, so nested containers are
 * rendered recursively and null becomes an empty string at every level.
 */
package com.galnovex.sns.im.util.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.jump.util.StringUtils;

public class YMStringUtils {

    /**
     * Highlights only the first match: for content "abcabc" and key "bc" the span covers indices 1
     * to 3. key must be non-null, since indexOf and length run before the empty check. An empty
     * key is skipped even though indexOf returns 0 for it.
     */
    public static SpannableStringBuilder initStyle(String content, String key, int mHighLightY) {
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        int start = content.indexOf(key);
        int end = start + key.length();
        if (start >= 0 && !StringUtils.isEmpty(key)) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mHighLightY);
            style.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return style;
    }

    /**
     * Same as the String overload, but the builder is made from the CharSequence itself, so spans
     * already on keyWord carry into the result; only the search uses its plain text.
     */
    public static SpannableStringBuilder initStyle(CharSequence keyWord, String key, int mHighLightY) {
        SpannableStringBuilder style = new SpannableStringBuilder(keyWord);
        int start = keyWord.toString().indexOf(key);
        int end = start + key.length();
        if (start >= 0 && !StringUtils.isEmpty(key)) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mHighLightY);
            style.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return style;
    }

    /**
     * matches needs the whole string to fit the pattern, and the class matches exactly one
     * character, so "#" gives true while "##", "a" and "" give false.
     */
    public static boolean notNumberOrLetter(String askCode) {
        String regex = "[^a-zA-Z0-9]";
        return askCode.matches(regex);
    }

    public static String toString(Object obj) {
        if (obj == null) {
            return "";
        } else if (obj instanceof String) {
            return (String) obj;
        } else if (obj.getClass().isArray()) {
            Object[] objs = new Object[Array.getLength(obj)];
            for (int i = 0; i < objs.length; i++) {
                objs[i] = Array.get(obj, i);
            }
            return toString(objs);
        } else if (obj instanceof Map<?, ?>) {
            return toString((Map<?, ?>) obj);
        } else if (obj instanceof Collection<?>) {
            return toString((Collection<?>) obj);
        } else if (obj instanceof Throwable) {
            return toString((Throwable) obj);
        } else if (obj instanceof Thread) {
            return toString((Thread) obj);
        }else {
            return obj.toString();
        }

    }

    /**
     * Joins with commas and trims the last one; null elements become empty, so {1, null, "a"}
     * gives "1,,a". A null or empty array yields an empty string.
     */
    public static String toString(Object[] objs) {
        if (objs != null && objs.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (Object obj : objs) {
                sb.append(toString(obj));
                sb.append(",");
            }
            // drop the trailing separator
            return sb.substring(0, sb.length() - 1);
        } else {
            return "";
        }
    }

    /**
     * Every entry, the last included, ends with ";\r\n", as in "k = v;\r\n"; an empty map yields
     * an empty string.
     */
    public static String toString(Map<?, ?> map) {
        if (map == null) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                sb.append(toString(entry.getKey()));
                sb.append(" = ");
                sb.append(toString(entry.getValue()));
                sb.append(";\r\n");
            }
            return sb.toString();
        }
    }

    /**
     * Unlike the array form, each element keeps its trailing separator: [a, b] gives "a;b;".
     */
    public static String toString(Collection<?> collection) {
        if (collection != null && collection.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (Object obj : collection) {
                sb.append(toString(obj));
                sb.append(";");
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Follows the getCause chain, appending each throwable's toString and its frames as "\r\n\tat
     * <frame>". The counter stops after 10 throwables, which also ends the walk if causes refer
     * back to each other.
     */
    public static String toString(Throwable throwable) {
        if (throwable == null) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            int index = 0;
            Throwable throwableTemp = throwable;
            while (throwableTemp != null && index < 10){
                ++index;
                sb.append(throwableTemp.toString());
                StackTraceElement[] stackTraceElements = throwableTemp.getStackTrace();
                for(int i = 0; i < stackTraceElements.length; ++i){
                    sb.append("\r\n\tat " + stackTraceElements[i]);
                }
                throwableTemp = throwableTemp.getCause();
            }
            return sb.toString();
        }
    }

    public static String toString(Thread thread) {
        if (thread == null) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            if(thread != null){
                sb.append(thread.toString());
                // The stack is the given thread's at the moment of this call, formatted like a
                // throwable's frame list.
                StackTraceElement[] stackTraceElements = thread.getStackTrace();
                for(int i = 0; i < stackTraceElements.length; ++i){
                    sb.append("\r\n\tat " + stackTraceElements[i]);
                }
            }
            return sb.toString();
        }
    }

}
