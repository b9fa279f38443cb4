/*
 * Normalises and checks mobile numbers; num must not be null.
 */
package com.obdeno.jibu.util;

public class PhoneUtils {
    public static String formatPhone(String num) {
        // Strips non-digits, then keeps at most 11: "138-1234-5678" gives 13812345678.
        String digits = num.replaceAll("\\D", "");
        return digits.length() > 11 ? digits.substring(0, 11) : digits;
    }

    public static boolean isValidPhone(String phone) {
        // Matches the whole string: 1, then a digit from 3 to 9, then nine digits.
        return phone.matches("1[3-9]\\d{9}");
    }
}
