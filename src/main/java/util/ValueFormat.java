package util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Decimal fixed-point arithmetic on longs: a fixed value holds the real value times 10^6, so
 * toFixed(3) is 3000000 and divide(toFixed(1), toFixed(3)) is 333333 (0.333333).
 */
public final class ValueFormat {
    private static final int FRACTION_DIGITS = 6;
    private static final long ONE = 1000000L;

    /**
     * The fixed value of a whole number.
     */
    public static long toFixed(long value) {
        return value * ONE;
    }

    /**
     * The whole number nearest to a fixed value, halves away from zero: 9999999 (9.999999) gives
     * 10.
     */
    public static long toLong(long fixed) {
        return fixed >= 0 ? (fixed + ONE / 2) / ONE : -((-fixed + ONE / 2) / ONE);
    }

    /**
     * Product of two fixed values, cut toward zero to 6 decimals.
     */
    public static long multiply(long a, long b) {
        return BigInteger.valueOf(a).multiply(BigInteger.valueOf(b))
                .divide(BigInteger.valueOf(ONE)).longValue();
    }

    /**
     * Quotient of two fixed values, cut toward zero to 6 decimals; a zero divisor throws
     * ArithmeticException.
     */
    public static long divide(long a, long b) {
        return BigInteger.valueOf(a).multiply(BigInteger.valueOf(ONE))
                .divide(BigInteger.valueOf(b)).longValue();
    }

    /**
     * A fixed value as text with the given number of decimals, rounded half up: the fixed value
     * of 1.23456 with 4 decimals gives "1.2346".
     */
    public static String format(long fixed, int decimals) {
        return BigDecimal.valueOf(fixed, FRACTION_DIGITS)
                .setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }
}
