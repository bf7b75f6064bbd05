/*
 * Declares a parcelable type for carrier refund data, with no members of its own.
 */
package com.evdaro.ms.smf.subscriber

import android.os.Parcelable

interface CarrierRefundInfo : Parcelable
