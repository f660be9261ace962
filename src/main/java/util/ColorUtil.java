/*
 * Picks ARGB colors for quote display: fixed colors by trade flag, and rise/fall colors whose
 * meaning swaps with AppConfig.colorMode. 0xFFFFFFFE marks no change or an unknown flag.
 */
package util;

import app.AppConfig;

public final class ColorUtil {

    public static int forFlag(byte flag) {
        return (flag == 'B') ? 0xFFFF0000 :
                (flag == 'S') ? 0xFF339900 :
                (flag == 'F') ? 0xFF333333 : 0xFFFFFFFE;
    }

    /**
     * In mode 0, v1 < v2 gives 0xFF00E600 and otherwise 0xFFFF0000; mode 1 reverses this. So 10 vs
     * 12 gives 0xFF00E600 in mode 0.
     */
    public static int forCompare(int v1, int v2) {
        return v1 == v2 ? 0xFFFFFFFE :
                AppConfig.colorMode == 0 ? (v1 < v2 ? 0xFF00E600 : 0xFFFF0000) : (v1 > v2 ? 0xFF00E600 : 0xFFFF0000);
    }

    public static int forCompare(long v1, long v2) {
        return v1 == v2 ? 0xFFFFFFFE :
                AppConfig.colorMode == 0 ? (v1 < v2 ? 0xFF00E600 : 0xFFFF0000) : (v1 > v2 ? 0xFF00E600 : 0xFFFF0000);
    }

    public static int compareFloat(float v1, float v2) {
        return v1 == v2 ? 0xFFFFFFFE :
                AppConfig.colorMode == 0 ? (v1 < v2 ? 0xFF00E600 : 0xFFFF0000) : (v1 > v2 ? 0xFF00E600 : 0xFFFF0000);
    }

    public static int upColor() {
        return AppConfig.colorMode == 0 ? 0xFF00FFFF : 0xFFFF0000;
    }

    public static int downColor() {
        return AppConfig.colorMode == 0 ? 0xFFFF0000 : 0xFF00FFFF;
    }

    /**
     * A 6-digit string gets "FF" alpha prepended. Each character pair forms one byte, shifted up 8
     * bits unless it is the last, so "FF0000" yields 0xFFFF0000. Letters are read relative to
     * uppercase 'A'.
     */
    public static int parseHexColor(String hex) {
        if (hex.length() == 6) {
            hex = "FF" + hex;
        }

        int b = 0;
        byte[] ba = hex.getBytes();
        for (int i = 0; i < ba.length; i++) {
            if (ba[i] >= 0x030 && ba[i] <= 0x039) {
                b += (ba[i] - 0x030) << 4;
            } else {
                b += (0x0A + (ba[i] - 0x041)) << 4;
            }

            i += 1;
            if (ba[i] >= 0x030 && ba[i] <= 0x039) {
                b |= ba[i] - 0x030;
            } else {
                b |= 0x0A + (ba[i] - 0x041);
            }

            if (i != ba.length - 1) {
                b = b << 8;
            }
        }
        return b;
    }
}
