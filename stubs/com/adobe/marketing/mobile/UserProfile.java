// Stand-in for the Adobe Experience Platform mobile SDK: the UserProfile extension.
package com.adobe.marketing.mobile;

public final class UserProfile {
    private UserProfile() {
    }

    public static void registerExtension() throws InvalidInitException {
        Extensions.register("UserProfile");
    }
}
