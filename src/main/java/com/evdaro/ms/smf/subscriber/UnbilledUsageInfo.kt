package com.evdaro.ms.smf.subscriber

import android.os.Parcelable

/**
 * Represents all unbilled charges
 */
public interface UnbilledUsageInfo : Parcelable
