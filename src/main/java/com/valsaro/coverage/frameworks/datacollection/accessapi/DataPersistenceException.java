package com.valsaro.coverage.frameworks.datacollection.accessapi;

/**
 * An exception indicating that the data operation failed on physical storage.
 */
public class DataPersistenceException extends RuntimeException {

    private static final long serialVersionUID = -2351813806928819880L;

    /**
     * Wraps a lower-level failure as unchecked so callers need not declare it; the cause stays
     * attached for logging.
     */
    public DataPersistenceException(final Throwable cause) {
        super(cause);
    }
}
