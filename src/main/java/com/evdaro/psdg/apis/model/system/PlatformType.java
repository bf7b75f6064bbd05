package com.evdaro.psdg.apis.model.system;

/** Platform of a client context: an Android or an iOS app. */
public enum PlatformType {
    ANDROID, IOS
}
