package com.evdaro.ms.smf.subscriber

import android.os.Parcelable

/**
 * Represents the result of success or failure for a single SOC order
 */
public interface SocOrderResult : Parcelable
