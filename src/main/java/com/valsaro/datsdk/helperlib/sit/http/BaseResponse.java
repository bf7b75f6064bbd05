package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcelable;

import com.google.gson.GsonBuilder;

/**
 * Class that is used as a base for any response object.
 */
@SuppressWarnings("WeakerAccess")
public abstract class BaseResponse implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * As in BaseRequest, each call builds a new Gson with builder flag j set to false. Subclasses
     * override this to give their own JSON form.
     */
    public String toJson() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }
}
