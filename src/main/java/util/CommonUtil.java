/*
 * Small helpers for HHMM time arithmetic, zero-terminated UTF-8 text, a density-scaled row height
 * and tag extraction from markup text.
 */
package util;

import android.content.Context;

/**
 * Miscellaneous utility functions.
 */
public final class CommonUtil {

    /**
     * Times are HHMM integers: 930 to 1130 gives 2*60 + 0 = 120.
     */
    public static int minutesBetween(int startTime, int endTime) {
        return (endTime / 100 - startTime / 100) * 60
                + (endTime % 100 - startTime % 100);
    }

    /**
     * The first zero byte ends the text early. An empty result is "--", and any exception, such as
     * reading past data, gives "".
     */
    public static String bytesToText(byte[] data, int offset, int length) {
        try {
            for (int i = 0; i < length; i++) {
                if (data[i + offset] == 0) {
                    length = i;
                    break;
                }
            }

            return length == 0 ? "--" : new String(data, offset, length, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static int rowHeightPx(Context c) {
        return (int) (c.getResources().getDisplayMetrics().density * 120 + 0.5f);
    }

    /**
     * Takes the first <tag> and the next </tag> after it, so "<a>x</a>" gives "x"; returns null
     * when either is missing.
     */
    public static String extractTagValue(String data, String tag) {
        String res = null;
        int offset = data.indexOf("<" + tag + ">");

        if (offset >= 0) {
            offset += tag.length() + 2;
            int end = data.indexOf("</" + tag + ">", offset);
            res = end >= 0 ? data.substring(offset, end) : null;
        }

        return res;
    }
}
