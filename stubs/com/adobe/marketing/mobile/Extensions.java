// Stand-in for the Adobe Experience Platform mobile SDK: the registry of extensions that were registered.
package com.adobe.marketing.mobile;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

final class Extensions {
    static final Set<String> REGISTERED = new CopyOnWriteArraySet<>();

    private Extensions() {
    }

    static void register(String name) throws InvalidInitException {
        if (MobileCore.application == null) {
            throw new InvalidInitException(name + " registered before MobileCore.setApplication");
        }
        REGISTERED.add(name);
    }
}
