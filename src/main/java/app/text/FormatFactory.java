/*
 * Creates a java.text.Format from a pattern, an options string and a locale.
 */
package app.text;

import java.text.Format;
import java.util.Locale;

public interface FormatFactory {
    Format create(String pattern, String options, Locale locale);
}
