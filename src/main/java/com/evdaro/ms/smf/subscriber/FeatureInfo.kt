package com.evdaro.ms.smf.subscriber

import android.os.Parcelable

/**
 * Wireless supplementary service/feature information.
 */
interface FeatureInfo : Parcelable
