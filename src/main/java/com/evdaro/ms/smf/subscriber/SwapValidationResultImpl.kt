/*
 * Represents the result of validating a SOC swap: a success flag, an optional error with its
 * details, and a list of changed SOCs. The outer class writes the flag and then delegates the
 * error to ValidationErrorImpl through writeParcelable; reading reverses this through the two
 * CREATOR objects. toString assembles JSON from the flag, the error's toJson and each SOC's
 * toJson.
 */
package com.evdaro.ms.smf.subscriber

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import logging.Logger2
import v5.VersionedParcelable

internal class SwapValidationResultImpl() : VersionedParcelable(initialVersion = 1), SwapValidationResult {

    /**
     * Unlike the other parcelable classes here, this one implements the interface directly instead
     * of extending VersionedParcelable.
     */
    class ValidationErrorImpl() : SwapValidationResult.ValidationError {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ValidationErrorImpl> {
                override fun createFromParcel(parcel: Parcel): ValidationErrorImpl {
                    return ValidationErrorImpl(parcel)
                }

                override fun newArray(size: Int): Array<ValidationErrorImpl?> {
                    return arrayOfNulls(size)
                }
            }
        }

        var errorType: Int = 0
        var errorCode: Int = 0
        var errorName: String? = null
        override var errorDescription: String? = null
        override var incompatibleSocs: List<String>? = null

        /**
         * writeStringList accepts null, and createStringArrayList reads it back, so a null list
         * stays null and an empty list stays empty.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest?.writeInt(errorType)
            dest?.writeInt(errorCode)
            dest?.writeString(errorName)
            dest?.writeString(errorDescription)
            dest?.writeStringList(incompatibleSocs)
        }

        override fun describeContents(): Int {
            return 0
        }

        private constructor(parcel: Parcel) : this() {
            errorType = parcel.readInt()
            errorCode = parcel.readInt()
            errorName = parcel.readString()
            errorDescription = parcel.readString()
            incompatibleSocs = parcel.createStringArrayList()
        }

        override fun toString(): String {
            return toJson().toString()
        }

        override fun toJson(): JSONObject {
            return JSONObject().apply {
                try {
                    put("errorType", errorType)
                    put("errorCode", errorCode)
                    put("errorName", errorName)
                    put("errorDescription", errorDescription)
                    // The list is wrapped in a JSONArray so it is written as a JSON array.
                    put("incompatibleSocs", incompatibleSocs?.let { JSONArray(it) })
                } catch (e: JSONException) {
                    Logger2.log.d(e, "Failed to create JSON")
                }
            }
        }

    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SwapValidationResultImpl> {
            override fun createFromParcel(parcel: Parcel): SwapValidationResultImpl {
                return SwapValidationResultImpl(parcel)
            }

            override fun newArray(size: Int): Array<SwapValidationResultImpl?> {
                return arrayOfNulls(size)
            }
        }
    }

    var changedSocs: List<SocInfo>? = null
    var success: Boolean = false
    override var validationError: SwapValidationResult.ValidationError? = null

    /**
     * The read-only interface property mirrors the mutable success field, so it always reports the
     * value last assigned.
     */
    override val isSuccess: Boolean
        get() = success

    /**
     * The flag is written as the int 1 or 0, then the error goes through writeParcelable, which
     * also stores the class name the reader needs.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeInt(if (success) 1 else 0)
        dest?.writeParcelable(validationError, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    private constructor(parcel: Parcel) : this() {
        success = parcel.readInt() != 0
        // A nonzero int reads back as true. The error's class is resolved through
        // ValidationErrorImpl's class loader, and a null error reads back as null.
        validationError = parcel.readParcelable(ValidationErrorImpl::class.java.classLoader)
    }

    override fun toString(): String {
        val json = JSONObject()
        try {
            json.put("success", success)
            // The error key is added only when an error is present, and changedSocs only when the
            // list is non-null. An empty list still produces "changedSocs": [].
            validationError?.also { json.put("validationError", validationError?.toJson()) }
            changedSocs?.also {
                val jsonList = JSONArray()
                it.forEach { j ->
                    jsonList.put(j.toJson())
                }
                json.put("changedSocs", jsonList)
            }
        } catch (e: JSONException) {
            Logger2.log.d(e, "Failed to create JSON")
        }
        return json.toString()
    }

}
