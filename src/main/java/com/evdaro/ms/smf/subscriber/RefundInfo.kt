package com.evdaro.ms.smf.subscriber

import android.os.Parcelable

/**
 * Represents the information about a single refund in the refund history.
 */
public interface RefundInfo : Parcelable
