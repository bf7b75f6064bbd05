// Stand-in for the Adobe Experience Platform mobile SDK: the Lifecycle extension.
package com.adobe.marketing.mobile;

public final class Lifecycle {
    private Lifecycle() {
    }

    public static void registerExtension() throws InvalidInitException {
        Extensions.register("Lifecycle");
    }
}
