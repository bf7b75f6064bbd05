package com.evdaro.ms.smf.subscriber

import android.os.Parcelable
import com.evdaro.ms.smf.device.DeviceInfo
import com.evdaro.ms.smf.device.UiccInfo

/**
 * Represents the subscriber information for a single subscriber account.
 */
public interface SubscriberInfo : Parcelable {
    /** UICC (SIM card) information, may be null */
    public val uicc: UiccInfo?

    /** Mobile Device Number (MDN) */
    public val mdn: String?

    /** Device information, may be null */
    public val device: DeviceInfo?

}
