package utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DoubleRoundingTool {

    public static Double round(Double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // new BigDecimal(double) keeps the exact binary value, so 2.675 is held just below 2.675
        // and rounds to 2.67 at two places.
        BigDecimal valueBD = new BigDecimal(value);
        valueBD = valueBD.setScale(places, RoundingMode.HALF_UP);
        return valueBD.doubleValue();
    }

    public static Double roundCeil(Double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // valueOf takes the shortest decimal form, so 1.1 stays 1.1 rather than ceiling its binary
        // value, which lies just above 1.1.
        BigDecimal valueBD = BigDecimal.valueOf(value);
        // CEILING rounds toward positive infinity: -1.25 at one place gives -1.2.
        valueBD = valueBD.setScale(places, RoundingMode.CEILING);
        return valueBD.doubleValue();
    }
}
