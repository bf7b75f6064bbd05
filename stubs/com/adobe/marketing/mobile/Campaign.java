// Stand-in for the Adobe Experience Platform mobile SDK: the Campaign extension.
package com.adobe.marketing.mobile;

public final class Campaign {
    private Campaign() {
    }

    public static void registerExtension() throws InvalidInitException {
        Extensions.register("Campaign");
    }
}
