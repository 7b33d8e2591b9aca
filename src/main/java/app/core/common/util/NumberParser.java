package app.core.common.util;

/**
 * Numbers sent as strings.
 */
public class NumberParser {
    /** The integer value, or 0 when the text is not a number. */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
