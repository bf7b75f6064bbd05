// Stand-in for the Adobe Experience Platform mobile SDK: the Signal extension.
package com.adobe.marketing.mobile;

public final class Signal {
    private Signal() {
    }

    public static void registerExtension() throws InvalidInitException {
        Extensions.register("Signal");
    }
}
