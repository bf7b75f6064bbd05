package com.valsaro.coverage.frameworks.common.config.model;

/**
 * Exception thrown when configuration validation fails.
 */
public class InvalidConfigurationException extends CombinedConfigurationException {

  /**
   * Extends CombinedConfigurationException, so callers that handle loading failures handle
   * validation failures too.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructor.
   *
   * @param message Exception message.
   */
  public InvalidConfigurationException(String message) {
    super(message);
  }

  /**
   * Constructor.
   *
   * @param message Exception message.
   * @param cause   Exception cause.
   */
  public InvalidConfigurationException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructor.
   *
   * @param cause Exception cause.
   */
  public InvalidConfigurationException(Throwable cause) {
    super(cause);
  }
}
