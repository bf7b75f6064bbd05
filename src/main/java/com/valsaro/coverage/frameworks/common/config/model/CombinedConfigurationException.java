package com.valsaro.coverage.frameworks.common.config.model;

import com.valsaro.coverage.exception.DiagnosticSdkException;

/**
 * Exceptions that indicate issues during configuration loading are thrown out this
 * parent class. Callers interested in unified exception handling should handle this class.
 */
public class CombinedConfigurationException extends DiagnosticSdkException {

  /**
   * Fixed serial version so serialized instances stay compatible.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructor.
   *
   * @param message Exception message.
   */
  public CombinedConfigurationException(String message) {
    // Catching this type also catches InvalidConfigurationException and any other loading failure.
    super(message);
  }

  /**
   * Constructor.
   *
   * @param message Exception message.
   * @param cause   Exception cause.
   */
  public CombinedConfigurationException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructor.
   *
   * @param cause Exception cause.
   */
  public CombinedConfigurationException(Throwable cause) {
    super(cause);
  }
}
