package errors;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.SDKSystemException;
import com.valsaro.exceptionhandlersdk.exception.custom.NoNetworkException;
import com.valsaro.exceptionhandlersdk.exception.custom.TMOUnknownError;
import com.valsaro.exceptionhandlersdk.exception.service.AuthorizationException;
import com.valsaro.exceptionhandlersdk.exception.service.ServerErrorException;
import com.valsaro.exceptionhandlersdk.exception.system.DNSLookupFailure;
import com.valsaro.exceptionhandlersdk.exception.system.UnknownOperationFailure;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

/**
 * Builds the SDK exceptions: the code picks the exception type and its error code, the message
 * its description. A null code (an HTTP status ExceptionCode.get does not know) gives an
 * unknown error with the default code.
 */
public final class ExceptionFactory {
    private static final ExceptionFactory INSTANCE = new ExceptionFactory();

    public static ExceptionFactory getInstance() {
        return INSTANCE;
    }

    public static ExceptionFactory create() {
        return INSTANCE;
    }

    public ASDKException createException(ExceptionCode code, String message) {
        if (code == null) {
            return new TMOUnknownError(message);
        }
        switch (code) {
            case FALLBACK_LOGIN:
            case FORBIDDEN_REQUEST:
                return new AuthorizationException(code.error_code, message);
            case NO_LOCK:
            case TMO_ERROR_SERVER_DOWN:
            case TMO_ERROR_SERVER_ERROR:
                return new ServerErrorException(code.error_code, message);
            case DNS_LOOKUP_EXCEPTION:
                return new DNSLookupFailure(code.error_code, message);
            case UNKNOWN_OPERATION_FAILURE:
                return new UnknownOperationFailure(code.error_code, message);
            case TMO_UNKNOWN_ERROR:
                return new TMOUnknownError(code.error_code, message);
            case NO_NETWORK:
                return new NoNetworkException(message);
            default:
                return new ASDKException(code.error_code, message);
        }
    }

    public ASDKException create(ExceptionCode code, String message) { return createException(code, message); }

    public ASDKException build(ExceptionCode code, String message) { return createException(code, message); }

    public ASDKException buildException(ExceptionCode code, String message) { return createException(code, message); }

    public ASDKException newException(ExceptionCode code, String message) { return createException(code, message); }

    public ASDKException createSdkException(ExceptionCode code, String message) { return createException(code, message); }

    public ASDKException createFailure(ExceptionCode code, String message) { return createException(code, message); }

    public ASDKException createInputException(ExceptionCode code, String message) { return createException(code, message); }

    public ASDKException validationError(ExceptionCode code, String message) { return createException(code, message); }

    public ASDKException internalError(ExceptionCode code, String message) { return createException(code, message); }

    public ASDKException createStorageException(ExceptionCode code, String message) { return createException(code, message); }

    public ASDKException createIOException(ExceptionCode code, String message) { return createException(code, message); }

    /**
     * For an HTTP error; the code comes from the response status.
     */
    public ASDKException createHttpException(ExceptionCode code, String message) {
        return code == null ? new ServerErrorException(message) : createException(code, message);
    }

    public ASDKException createApiException(ExceptionCode code, String message) { return createHttpException(code, message); }

    public ASDKException wrap(Exception cause, String message) {
        return new SDKSystemException(cause, message);
    }

    public ASDKException buildSdkExceptionWrapper(Exception cause, String message) { return wrap(cause, message); }

    /**
     * Logs the error without throwing it; returns it for callers that want it.
     */
    public ASDKException report(ExceptionCode code, String message) {
        ASDKException exception = createException(code, message);
        AsdkLog.e(exception.getException());
        return exception;
    }

    public String describe(Throwable throwable) {
        return throwable.getClass().getSimpleName() + ": " + throwable.getMessage();
    }
}
