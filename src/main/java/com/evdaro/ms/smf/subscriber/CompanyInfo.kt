package com.evdaro.ms.smf.subscriber

import android.os.Parcelable

/**
 * This class contains the subscriber's company info.
 */
interface CompanyInfo : Parcelable
