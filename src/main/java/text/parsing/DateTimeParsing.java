package text.parsing;

import java.util.TimeZone;

public final class DateTimeParsing {

    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * Returns false, rather than throwing, when pos is at or past the end of value.
     */
    public static boolean isCharAt(String value, int pos, char expectedChar) {
        return pos < value.length() && value.charAt(pos) == expectedChar;
    }

    /**
     * Parses decimal digits from startPos up to but not including index endIndex.
     * parseDigits(0, 4, "2024-05") gives 2024. An empty range returns 0.
     */
    public static int parseDigits(int startPos, int endIndex, String value) throws NumberFormatException {
        if (startPos < 0 || endIndex > value.length() || startPos > endIndex) {
            throw new NumberFormatException(value);
        }

        int result;
        int pos = startPos;
        int digit;

        // the first digit needs no multiply
        if (pos < endIndex) {
            digit = Character.digit(value.charAt(pos++), 10);
            // Character.digit returns -1 for a non-digit, so any non-digit in the range throws
            // with that substring.
            if (digit < 0) {
                throw new NumberFormatException(
                        "Invalid number: " + value.substring(startPos, endIndex));
            }
            result = -digit;
        }

        else {
            return 0;
        }

        // digits are accumulated as a negative number
        while (pos < endIndex) {
            digit = Character.digit(value.charAt(pos++), 10);
            if (digit < 0) {
                throw new NumberFormatException(
                        "Invalid number: " + value.substring(startPos, endIndex));
            }
            result *= 10;
            result = result - digit;
        }

        return -result;
    }


}
