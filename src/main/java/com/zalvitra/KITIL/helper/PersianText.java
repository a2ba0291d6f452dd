package com.zalvitra.KITIL.helper;

/**
 * Checks on Persian text for the Apache-HttpClient web service layer, which sends such strings
 * Base64-encoded.
 */
public class PersianText {

    /**
     * Replaces the Arabic yeh and kaf (U+064A, U+0643) with the Persian ones (U+06CC, U+06A9), so
     * the same word always has the same letters.
     */
    public static String ValidateFarsi(String text) {
        // Every occurrence is replaced; all other characters stay the same.
        return text.replace('\u064A', '\u06CC').replace('\u0643', '\u06A9');
    }

    /**
     * True when the text has a letter of the Arabic script block (U+0600 to U+06FF).
     */
    public static boolean HasFarsiLetter(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Digits and punctuation in the block are not letters, so text of only Extended
            // Arabic-Indic digits (U+06F0 to U+06F9) gives false.
            if (c >= '\u0600' && c <= '\u06FF' && Character.isLetter(c))
                return true;
        }
        return false;
    }
}
