package app.format;

import java.text.DecimalFormat;

public abstract class NigerianFormats {

    /**
     * Groups by thousands and keeps at most three decimals, dropping trailing zeros; separators
     * follow the default locale, e.g. 1234567.5 gives 1,234,567.5 in English.
     */
    public static final DecimalFormat amountFormat = new DecimalFormat("###,###.###");

    public static String formatAmount(int i2) {
        return "\u20A6 " + amountFormat.format(i2);
    }

    /** As formatAmount(int), keeping up to three decimals. */
    public static String formatAmount(double amount) {
        return "\u20A6 " + amountFormat.format(amount);
    }

    public static String formatAmountString(String a2) {
        String a3 = null;
        // Only an optional minus and digits after trimming are formatted, and parseInt throws
        // beyond int range; otherwise a3 stays null and the concatenation prints it as null.
        if (a2 != null && a2.trim().matches("-?[0-9]+")) {
            a3 = amountFormat.format(Integer.parseInt(a2.trim()));
        }
        return "\u20A6 " + a3;
    }

    // Brings a local phone number into the +234 form.
    public static String normalizePhone(String formattedNumber) {
        // Prefixes are tested longest first, so +2340 loses the 0 after the code, and a
        // 10-character string starting with 0 takes the 0 branch before the length check.
        if (formattedNumber.startsWith("+2340")) {
            String code = formattedNumber.substring(0,4);
            String num = formattedNumber.substring(5);
            return formattedNumber.substring(0,4)+formattedNumber.substring(5);
        } else if (formattedNumber.startsWith("+234")) {
            return formattedNumber;
        } else if (formattedNumber.startsWith("2340")) {
            String code = formattedNumber.substring(0,3);
            String num = formattedNumber.substring(4);
            return "+"+formattedNumber.substring(0,3)+formattedNumber.substring(4);
        } else if (formattedNumber.startsWith("234")) {
            return "+"+formattedNumber;
        } else if (formattedNumber.startsWith("+0")) {
            String num = formattedNumber.substring(2);
            return "+234"+formattedNumber.substring(2);
        } else if (formattedNumber.startsWith("0")) {
            String num = formattedNumber.substring(1);
            return "+234"+formattedNumber.substring(1);
        } else if (formattedNumber.length() == 10) {
            return "+234"+formattedNumber;
        }  else{
            String num = formattedNumber.isEmpty() ? "" : formattedNumber.substring(1);
            return formattedNumber;
        }
    }
}
