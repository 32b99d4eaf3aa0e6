package app.xml;

/**
 * Shared helpers of the MRGService.xml section parsers.
 */
public abstract class BaseXmlParser {

    /** "true" or "1" (any case) is true, another text false, a missing value the default. */
    public static boolean parseBoolean(Object value, boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String text = value.toString().trim();
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }
}
