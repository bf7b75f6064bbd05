package csv;

import java.text.Format;
import java.util.Locale;

/**
 * Factory for creating {@link Format} instances.
 */
public interface FormatFactory {

  /**
   * The locale is passed so each call can return a locale-specific Format.
   */
  Format create(String name, String value, Locale locale);

}
