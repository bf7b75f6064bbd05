// Stand-in for the Adobe Experience Platform mobile SDK: the Analytics extension.
package com.adobe.marketing.mobile;

public final class Analytics {
    private Analytics() {
    }

    public static void registerExtension() throws InvalidInitException {
        Extensions.register("Analytics");
    }
}
