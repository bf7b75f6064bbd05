/*
 * Marker interface that adds nothing to Parcelable.
 */
package com.evdaro.ms.smf.device

import android.os.Parcelable

interface SimKitInfo : Parcelable
