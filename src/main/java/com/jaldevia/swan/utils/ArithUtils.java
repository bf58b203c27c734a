package com.jaldevia.swan.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for amounts and day counts.
 */
public class ArithUtils {

    public static double add(double a, double b) {
        return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static double subtract(double a, double b) {
        return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static double multiply(double a, double b) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }

    /** a / b rounded half up to the given number of decimals. */
    public static double divideWithScale(double a, double b, int scale) {
        return new BigDecimal(Double.toString(a)).divide(new BigDecimal(Double.toString(b)), scale, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }
}
