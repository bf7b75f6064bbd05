// Stand-in for the Adobe Experience Platform mobile SDK (identity): visitor id authentication states.
package com.adobe.marketing.mobile;

public class VisitorID {
    public enum AuthenticationState {
        UNKNOWN, AUTHENTICATED, LOGGED_OUT
    }
}
