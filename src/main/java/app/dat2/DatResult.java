package app.dat2;

import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a response object where a DAT may be present, and a ASDKException if present.
 */
public class DatResult {
    public String datToken;
    public List<SessionAction> sessionActions = new ArrayList<>();
    public ASDKException asdkException;

    /**
     * Constructor that takes a DAT.
     * @param datToken dat token.
     */
    public DatResult(String datToken) {
        this.datToken = datToken;
    }

    /**
     * Constructor that takes an exception.
     * @param ex {@link ASDKException}
     */
    public DatResult(ASDKException ex) {
        this.asdkException = ex;
    }

    /**
     * Constructor that takes a DAT and stored session actions
     * @param datToken dat token.
     * @param sessionActions session actions.
     */
    public DatResult(String datToken, List<SessionAction> sessionActions) {
        this.datToken = datToken;
        // Keeps the given list itself. Passing null leaves sessionActions null, which toString
        // tolerates.
        this.sessionActions = sessionActions;
    }

    /**
     * Returns boolean denoting if DAT has been retrieved relying on {@link ASDKException}
     * @return success of DAT retrieval
     */
    public boolean isSuccessful() {
        // Success depends only on the exception. A null or empty datToken still counts as
        // successful.
        return (this.asdkException == null);
    }

    @Override
    public String toString() {
        String temp = "DatResponse{" +
                "datToken='" + datToken + '\'' +
                ", sessionActions=";
        StringBuilder sessionActionsBuilder = new StringBuilder();
        if (sessionActions != null) {
            for (SessionAction sessionAction : sessionActions) {
                // Each action is printed as pretty JSON followed by a newline.
                sessionActionsBuilder.append(sessionAction.toPrettyJson() + "\n");
            }
        }
        temp += sessionActionsBuilder.toString();
        temp += ", asdkException=";
        temp += (asdkException != null ? asdkException.getException() : "null");
        temp += '}';
        return temp;
    }
}
