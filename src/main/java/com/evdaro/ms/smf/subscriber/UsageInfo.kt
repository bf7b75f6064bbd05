package com.evdaro.ms.smf.subscriber

import android.os.Parcelable

/**
 * Contains usage information.
 */
interface UsageInfo : Parcelable {
}
