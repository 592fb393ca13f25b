package com.alsatro.sdk.support;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats a price with two decimals; a value that is not a number gives "0.00".
 */
public class PriceFormatter {
    public static String format(String price) {
        try {
            return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Throwable e) {
            return "0.00";
        }
    }
}
