/*
 * Unchecked base exception for the SDK that can read a server error description out of its own
 * message and can render message, cause and stack trace as one string. getServerErrorDescription
 * treats the message as a JSON response body, and subclasses extend toMsg.
 */
package com.valsaro.pr.connectionsdk.sdk.exception;

import com.valsaro.pr.eventcollector.utils.CsdkLog;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;


public class ConnectionSdkException extends RuntimeException {
    public ConnectionSdkException() {
        super();
    }

    public ConnectionSdkException(final String msg) {
        super(msg);
    }

    public ConnectionSdkException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

    public ConnectionSdkException(final Throwable cause) {
        super(cause);
    }

    public String getServerErrorDescription(final String defaultDescription) {
        try {
            String errorMessage = defaultDescription;
            final String originalMsg = this.getMessage();
            // A null message keeps the default. A message such as {"error_description":"bad
            // token"} yields "bad token". Non-JSON text or a missing key throws JSONException,
            // which is logged, and the default is returned.
            if(originalMsg != null){
                final JSONObject respObject = new JSONObject(originalMsg);
                errorMessage = respObject.getString("error_description");
            }

            return errorMessage;
        } catch (JSONException e) {
            CsdkLog.e(e);
        }

        return defaultDescription;
    }

    public String getStackTraceAsString(final Throwable exception) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        exception.printStackTrace(pw);
        return sw.toString();
    }

    public String toMsg() {
        return new StringBuilder("\nmsg=")
                .append(getMessage())
                .append("\ncause=")
                .append(getCause())
                .append("\nstack=\n")
                .append(getStackTraceAsString(this)).toString();
    }
}
