package com.evdaro.ms.smf.subscriber

import android.os.Parcelable

/**
 * Contains subscriber eligibility information.
 */
interface EligibilityInfo : Parcelable
