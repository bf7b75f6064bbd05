package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcelable;

import com.google.gson.GsonBuilder;

/**
 * Class that is used as a base for any request object.
 */
@SuppressWarnings("WeakerAccess")
public abstract class BaseRequest implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each call creates a new Gson instance, so this is not meant for hot loops. Field j on the
     * builder is set to false before the Gson instance is created.
     */
    public String toJson() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }
}
