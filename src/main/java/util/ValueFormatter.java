package util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Display text for quote values, and the scaling used to place them on charts. Prices and rates
 * arrive as integers scaled by 10^decimals (decimals = the stock's decimals).
 */
public final class ValueFormatter {

    /**
     * A value scaled by 10^decimals as decimal text: (1234, 2) gives "12.34", (-5, 2) gives
     * "-0.05", (1234, 0) gives "1234".
     */
    public static String formatPrice(long value, int decimals) {
        return BigDecimal.valueOf(value, decimals).toPlainString();
    }

    /**
     * A percentage scaled by 10^decimals, as formatPrice followed by "%": (123, 2) gives "1.23%".
     */
    public static String formatPercent(long value, int decimals) {
        return formatPrice(value, decimals) + "%";
    }

    /**
     * A count (volume, amount) shortened for display: below 100000 the plain number, below 10^8
     * in units of 10^4 with 2 decimals and "万" (1234567 gives "123.46万"), otherwise in units of
     * 10^8 with "亿" (1234567890 gives "12.35亿"). The sign is kept.
     */
    public static String formatVolume(long value) {
        long abs = Math.abs(value);
        if (abs < 100000L) {
            return String.valueOf(value);
        }
        if (abs < 100000000L) {
            return BigDecimal.valueOf(value, 4).setScale(2, RoundingMode.HALF_UP).toPlainString() + "万";
        }
        return BigDecimal.valueOf(value, 8).setScale(2, RoundingMode.HALF_UP).toPlainString() + "亿";
    }

    /**
     * Percentage change from base to current with 2 decimals: (1050, 1000) gives "5.00%",
     * (990, 1000) gives "-1.00%". A zero base gives "--".
     */
    public static String formatChange(long current, long base) {
        if (base == 0) {
            return "--";
        }
        return BigDecimal.valueOf(current - base).multiply(BigDecimal.valueOf(100))
                .divide(BigDecimal.valueOf(base), 2, RoundingMode.HALF_UP).toPlainString() + "%";
    }

    /**
     * A time of day given as HHmmss (above 9999) or HHmm: 93015 gives "09:30:15", 1305 gives
     * "13:05".
     */
    public static String formatTime(long time) {
        if (time > 9999) {
            return two(time / 10000) + ":" + two(time / 100 % 100) + ":" + two(time % 100);
        }
        return two(time / 100) + ":" + two(time % 100);
    }

    /**
     * The day of date as "yyyy-MM-dd" (the label of daily, weekly and monthly bars).
     */
    public static String formatTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Day and minute of date as "MM-dd HH:mm" (the label of minute bars).
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("MM-dd HH:mm").format(date);
    }

    /**
     * Reads a bar date: yyyyMMdd (up to 8 digits, e.g. 20120305) or yyMMddHHmm (9 or 10 digits,
     * e.g. 1203051030 for 2012-03-05 10:30) in local time.
     */
    public static Date parseDate(long value) {
        Calendar c = Calendar.getInstance();
        c.clear();
        if (value >= 100000000L) {
            c.set(2000 + (int) (value / 100000000L), (int) (value / 1000000L % 100) - 1,
                    (int) (value / 10000L % 100), (int) (value / 100L % 100), (int) (value % 100));
        } else {
            c.set((int) (value / 10000L), (int) (value / 100L % 100) - 1, (int) (value % 100));
        }
        return c.getTime();
    }

    /**
     * Maps value in 0..range onto 0..size (value * size / range), e.g. (50, 200, 400) gives 100.
     * A zero range gives 0.
     */
    public static double scale(double value, double range, double size) {
        return range == 0 ? 0 : value * size / range;
    }

    private static String two(long v) {
        return v < 10 ? "0" + v : String.valueOf(v);
    }
}
