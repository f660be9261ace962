/*
 * Byte-array helpers for protocol parsing: big-endian fixed-width reads and writes, hex
 * conversion, array joining, slicing and searching, and readers for a variable-length signed
 * integer format. The variable-length readers read at a cursor (PointData.position or
 * OffsetCursor.offset) and advance it past the bytes consumed, so a buffer is decoded field by
 * field by passing the same cursor to each call. The fixed-width and variable-length readers do no
 * bounds checks, so short input throws ArrayIndexOutOfBoundsException.
 */
package util;

import data.OffsetCursor;
import data.PointData;

/**
 * Low-level byte-array parsing helpers.
 */
public final class ByteUtil {

    /**
     * A null arr gives a one-byte array holding b; otherwise the result is a new array one longer
     * than arr.
     */
    public static byte[] prependByte(byte b, byte[] arr) {
        byte[] addend = new byte[] { b };
        byte[] merged = null;
        if (arr == null) {
            merged = addend;
        }

        if (arr != null) {
            merged = new byte[addend.length + arr.length];
            System.arraycopy(addend, 0, merged, 0, addend.length);
            System.arraycopy(arr, 0, merged, addend.length, arr.length);
        }

        return merged;
    }

    public static byte[] shortToBytes(short v) {
        byte[] bArray = new byte[2];
        bArray[0] = (byte) ((v >> 8) & 0xFF);
        bArray[1] = (byte) (v & 0xFF);

        return bArray;
    }

    /**
     * An index at or past the end reads as 0 instead of throwing; a negative index still throws.
     */
    public static byte byteAt(byte[] buffer, int idx) {
        return idx < buffer.length ? buffer[idx] : 0;
    }

    public static byte[] intToBytes(int v) {
        byte[] bArray = new byte[4];
        bArray[0] = (byte) ((v >> 24) & 0xFF);
        bArray[1] = (byte) ((v >> 16) & 0xFF);
        bArray[2] = (byte) ((v >> 8) & 0xFF);
        bArray[3] = (byte) (v & 0xFF);

        return bArray;
    }

    public static byte[] appendByte(byte[] arr, byte b) {
        byte[] newarr = new byte[]{b};
        byte[] combination = null;
        if (arr == null) {
            combination = newarr;
        }
        if (arr != null) {
            combination = new byte[arr.length + newarr.length];
            System.arraycopy(arr, 0, combination, 0, arr.length);
            System.arraycopy(newarr, 0, combination, arr.length, newarr.length);
        }
        return combination;
    }


    public static short readShort(byte[] b) {
        return readShort(b, 0);
    }

    /**
     * Big-endian, masking each byte to avoid sign extension: {0x01, 0x02} gives 258.
     */
    public static short readShort(byte[] b, int index) {
        return (short) (((b[index + 0] & 0xFF) << 8)
                + (b[index + 1] & 0xFF));
    }

    /**
     * Reads two characters per byte and ignores a trailing odd character. Byte.decode parses each
     * character as one hex digit, so "1F" becomes 0x10 | 0x0F = 0x1F. A non-hex character throws
     * NumberFormatException.
     */
    public static byte[] hexToBytes(String hexString) {
        byte[] buf = hexString.getBytes();
        byte[] bArray = new byte[buf.length / 2];

        for (int i = 0; i < bArray.length; i++) {
            byte hhb = buf[i * 2];
            byte llb = buf[i * 2 + 1];
            hhb = (byte) (Byte.decode("0x" + new String(new byte[]{hhb})).byteValue() << 4);
            llb = Byte.decode("0x" + new String(new byte[]{llb})).byteValue();
            bArray[i] = (byte) (hhb | llb);
        }
        return bArray;
    }

    /**
     * When one side is null, the other array itself is returned, not a copy; both null gives null.
     */
    public static byte[] concatBytes(byte[] b1, byte[] b2) {
        byte[] results = null;
        if (b1 == null) {
            results = b2;
        }
        if (b2 == null) {
            results = b1;
        }
        if (b1 != null && b2 != null) {
            results = new byte[b1.length + b2.length];
            System.arraycopy(b1, 0, results, 0, b1.length);
            System.arraycopy(b2, 0, results, b1.length, b2.length);
        }
        return results;
    }

    /**
     * A null arr gives null. Otherwise len bytes are allocated, but they are copied only when the
     * range fits, so a range past the end leaves the result all zero.
     */
    public static byte[] copyRange(byte[] arr, int startIndex, int len) {
        byte[] retArr = null;
        if (arr != null) {
            retArr = new byte[len];
            if (startIndex + len <= arr.length) {
                System.arraycopy(arr, startIndex, retArr, 0, len);
            }
        }
        return retArr;
    }

    /**
     * An empty target matches at 0; a target longer than source returns -1 without entering the
     * loop.
     */
    public static int indexOfBytes(byte[] source, byte[] target) {
        int target_count = target.length;
        int end = source.length - target_count;
        for (int i = 0; i <= end; i++) {
            boolean ok = true;
            for (int ii = 0; ii < target_count; ii++) {
                if (source[i + ii] != target[ii]) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Uppercase, two digits per byte: {0x1F, 0xA0} gives "1FA0".
     */
    public static String bytesToHex(byte[] bArray) {
        String sb = "";
        for (int i = 0; i < bArray.length; i++) {

            byte v = bArray[i];
            sb += hexDigits[(v & 0xF0) >> 4];
            sb += hexDigits[v & 0x0F];
        }
        return sb;
    }

    private static final String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};

    public static final int readInt(byte[] b, int index) {
        return (((b[index + 0] & 0xFF) << 24) + ((b[index + 1] & 0xFF) << 16)
                + ((b[index + 2] & 0xFF) << 8) + (b[index + 3] & 0xFF));
    }

    public static final int readInt(byte[] b) {
        return readInt(b, 0);
    }

    /**
     * Bytes carry big-endian groups of 7 bits, and a set 0x80 bit means another byte follows. If
     * the first byte has 0x40 set, ret starts at -1, so the shifts keep the high bits set and the
     * value comes out negative. For example, 0x40 alone gives -64, 0x7F gives -1, and 0x81 0x00
     * gives 128.
     */
    public static final int readVarInt(byte[] data, PointData pd) {
        int ret = 0;
        int pos = 0;
        while (true) {
            byte b = data[pd.position + pos];
            if (pos == 0 && (b & 0x40) != 0) {
                ret = -1;
            }
            pos++;
            ret = (ret << 7) | (b & 0x7F);
            if ((b & 0x80) == 0) {
                break;
            }
        }
        pd.position += pos;

        return ret;
    }

    /**
     * Same decoding as readVarInt, truncated to 16 bits after each step.
     */
    public static final short readVarShort(byte[] data, PointData pd) {
        short ret = 0;
        int pos = 0;
        while (true) {
            byte b = data[pd.position + pos];
            if (pos == 0 && (b & 0x40) != 0) {
                ret = -1;
            }
            pos++;
            ret = (short) ((ret << 7) | (b & 0x7F));
            if ((b & 0x80) == 0) {
                break;
            }
        }
        pd.position += pos;

        return ret;
    }

    /**
     * Same decoding as the PointData version, advancing OffsetCursor.offset instead.
     */
    public static final int readVarInt(byte[] data, OffsetCursor pd) {
        int ret = 0;
        int pos = 0;
        while (true) {
            byte b = data[pd.offset + pos];
            if (pos == 0 && (b & 0x40) != 0) {
                ret = -1;
            }
            pos++;
            ret = (ret << 7) | (b & 0x7F);
            if ((b & 0x80) == 0) {
                break;
            }
        }
        pd.offset += pos;

        return ret;
    }

    public static final long readVarLong(byte[] data, PointData pd) {
        long ret = 0;
        int pos = 0;
        while (true) {
            byte b = data[pd.position + pos];
            if (pos == 0 && (b & 0x40) != 0) {
                ret = -1;
            }
            pos++;
            ret = (ret << 7) | (b & 0x7F);
            if ((b & 0x80) == 0) {
                break;
            }
        }
        pd.position += pos;

        return ret;
    }

    public static final long readVarLong(byte[] data, OffsetCursor pd) {
        long ret = 0;
        int pos = 0;
        while (true) {
            byte b = data[pd.offset + pos];
            if (pos == 0 && (b & 0x40) != 0) {
                ret = -1;
            }
            pos++;
            ret = (ret << 7) | (b & 0x7F);
            if ((b & 0x80) == 0) {
                break;
            }
        }
        pd.offset += pos;

        return ret;
    }

    /**
     * Each byte is widened to long before shifting so that shifts of 32 or more bits keep their
     * value.
     */
    public static final long readLong(byte[] b, int index) {
        return (((long) (b[index + 0] & 0xFF) << 56) + ((long) (b[index + 1] & 0xFF) << 48)
                + ((long) (b[index + 2] & 0xFF) << 40) + ((long) (b[index + 3] & 0xFF) << 32) + ((long) (b[index + 4] & 0xFF) << 24)
                + ((long) (b[index + 5] & 0xFF) << 16) + ((long) (b[index + 6] & 0xFF) << 8) + ((long) (b[index + 7] & 0xFF) << 0));
    }

    /**
     * Returns the run of ASCII digits at the start of the trimmed string, so " 12ab" gives "12". A
     * null s lands in the catch and gives "".
     */
    public static final String leadingDigits(String s) {
        String ret = "";
        try {
            s = s.trim();
            byte[] b = s.getBytes();
            int len = b.length;
            int i;
            for (i = 0; i < len; i++) {
                if (b[i] < 0x30 || b[i] > 0x39)
                    break;
            }
            ret = s.substring(0, i > len ? len - 1 : i);
        } catch (Exception e) {
        }

        return ret;
    }

}
