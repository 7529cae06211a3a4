package com.obrirel.apps.caldelin.util;

import java.net.URI;
import java.util.Collection;

/**
 * Text helpers of the older app (the current app's utils.TextUtils holds the same rules).
 */
public class TextUtils {
    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Input longer than 150 characters becomes its first 149 characters and "...". */
    public static String getTruncatedEllipsizedText(String input) {
        if (input == null || input.isEmpty()) return "";
        return input.length() > 150 ? input.substring(0, 149) + "..." : input;
    }

    /** Appends a query string to the query of a uri; null for a malformed uri. */
    public static URI appendUri(String uri, String appendQuery) {
        return com.obrirel.apps.caldelin.utils.TextUtils.INSTANCE.appendUri(uri, appendQuery);
    }

    /** The anchor of a url (after '#', up to '?', without a trailing '/'), or null. */
    public static String getAnchorFromUrl(String url) {
        if (url == null || !url.contains("#")) return null;
        int start = url.indexOf('#');
        int next = url.indexOf('?', start);
        String anchor = url.substring(start + 1, next == -1 ? url.length() : next);
        if (anchor.endsWith("/")) anchor = anchor.substring(0, anchor.length() - 1);
        return anchor;
    }

    /** "BREAKING NEWS today" becomes "Breaking News Today". */
    public static String toCamelCase(String text) {
        if (text == null || text.isEmpty()) return text;
        StringBuilder sb = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) {
                startOfWord = true;
                sb.append(c);
            } else if (startOfWord) {
                sb.append(Character.toUpperCase(c));
                startOfWord = false;
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    /** The size of a list for log lines: "null" for no list. */
    public static String printListSize(Collection<?> list) {
        return list == null ? "null" : String.valueOf(list.size());
    }
}
