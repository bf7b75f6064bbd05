package com.valsaro.coverage.frameworks.common.config.model;

/**
 * BaseConfiguration are SDK feature specific configurations
 */

public abstract class BaseConfiguration {

  /**
   * Indicates the source of configuration
   */
  public enum Source {
    /**
     * MAP, NETWORK, CACHE, RAW and NULL name where a configuration came from.
     */
    MAP,
    NETWORK,
    CACHE,
    RAW,
    NULL,
  }

  /**
   * Throws InvalidConfigurationException with the formatted message when the condition is false.
   *
   * @param condition : condition that must hold
   * @param message : message format
   * @param args : format arguments
   * @throws InvalidConfigurationException : an exception
   */
  public void checkValid(boolean condition, String message, Object... args)
          throws InvalidConfigurationException {
    // The message is a String.format pattern, so placeholders such as %d must match the argument
    // types or formatting itself throws.
    if (!condition) {
      throw new InvalidConfigurationException(String.format(message, args));
    }
  }

  /**
   * Default implementation for validation.
   * @throws InvalidConfigurationException InvalidConfigurationException
   */
  public void validate() throws InvalidConfigurationException {
    // Intentionally empty
  }

}
