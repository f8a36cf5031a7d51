/*
 * Returns one shared DecimalFormat that rounds with FLOOR: "0.00" turns 1.239 into "1.23". Each
 * call reapplies the pattern, changing the format earlier callers hold.
 */
package com.jalrera.p2b.tools;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class RoundDownFormatter {
    private static DecimalFormat cachedFormat = null;

    public static DecimalFormat getFloorFormat(String format) {
        if (cachedFormat == null) {
            cachedFormat = new DecimalFormat();
        }
        cachedFormat.setRoundingMode(RoundingMode.FLOOR);
        cachedFormat.applyPattern(format);
        return cachedFormat;
    }
}
