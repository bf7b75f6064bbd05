/*
 * Marker interface that adds nothing to Parcelable; implementations carry their own fields.
 */
package com.evdaro.ms.smf.device

import android.os.Parcelable

interface AddForeignDeviceInfo : Parcelable
