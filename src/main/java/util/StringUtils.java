package util;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Static string helpers for the record formats, URLs and server replies.
 */
public final class StringUtils {

    /**
     * Splits at every occurrence of the literal separator sep, keeping empty pieces between two
     * separators. A separator at the very end closes the last piece and does not start an empty
     * one, so "a\0b\0" and "a\0b" both give {"a", "b"}, "a||b" with "|" gives {"a", "", "b"},
     * and "" gives {""}. A null text gives null.
     */
    public static String[] split(String text, String sep) {
        Vector<String> parts = splitToVector(text, sep);
        if (parts == null) {
            return null;
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Same pieces as split, in a Vector of String; a null text gives null.
     */
    public static Vector<String> splitToVector(String text, String sep) {
        if (text == null) {
            return null;
        }
        Vector<String> parts = new Vector<String>();
        int start = 0;
        int idx;
        while ((idx = text.indexOf(sep, start)) >= 0) {
            parts.addElement(text.substring(start, idx));
            start = idx + sep.length();
        }
        if (start < text.length() || parts.isEmpty()) {
            parts.addElement(text.substring(start));
        }
        return parts;
    }

    /**
     * Splits text into rows at rowSep, then each row into columns at colSep, both as in split.
     * For example "n1|u1|u2,n2|u3" with "," and "|" gives {{"n1","u1","u2"},{"n2","u3"}}, and a
     * trade table "h1\0h2\0\001v1\0v2\0\001" with "\001" and "\0" gives {{"h1","h2"},{"v1","v2"}}.
     * A null text gives null.
     */
    public static String[][] splitTable(String text, String rowSep, String colSep) {
        String[] rows = split(text, rowSep);
        if (rows == null) {
            return null;
        }
        String[][] table = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            table[i] = split(rows[i], colSep);
        }
        return table;
    }

    /**
     * Returns the text after the first begin and before the next end, e.g. the host
     * "203.0.113.1" from "http://203.0.113.1:8088/x" with "//" and ":". A missing begin starts at
     * 0; a missing end runs to the end of the text.
     */
    public static String extractBetween(String text, String begin, String end) {
        int from = text.indexOf(begin);
        from = from < 0 ? 0 : from + begin.length();
        int to = text.indexOf(end, from);
        return to < 0 ? text.substring(from) : text.substring(from, to);
    }

    /**
     * Parses up to 16 hex digits as the 64 bits of a long, so "ffffffffffffffff" gives -1.
     */
    public static long parseHexLong(String hex) {
        return Long.parseUnsignedLong(hex, 16);
    }

    /**
     * The UTF-8 bytes of text.
     */
    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 1-based position of the first sep in text (String.indexOf + 1), or 0 when absent. Callers
     * take text.substring(0, p - 1) as the part before sep and text.substring(p) as the part
     * after it: "600000,1" with "," gives 7, i.e. "600000" and "1".
     */
    public static int indexOf(String text, String sep) {
        return text.indexOf(sep) + 1;
    }

    /**
     * Decimal digits of value, left-padded with '0' to width, e.g. (15, 3) gives "015" and
     * (123, 4) gives "0123"; a longer number is returned whole.
     */
    public static String padInt(int value, int width) {
        StringBuilder sb = new StringBuilder(String.valueOf(value));
        while (sb.length() < width) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}
