package com.valsaro.pr.analyticssdk.utils;

import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import filelog.TagLogger;

/**
 * Util class to handle Json operations
 */
public final class JsonUtils {

    /**
     * This function is used to handle the json message
     * @param object Object
     * @return String
     */
    public static String convertJsonToString(final Object object) {
        // Each call builds a new Gson that writes null fields as explicit nulls rather than
        // leaving them out.
        final GsonBuilder builder = new GsonBuilder();

        //Encode null object
        builder.serializeNulls();
        final Gson gson = builder.create();

        return gson.toJson(object);
    }


    /**
     * This function is used to load the json message from asset
     * @param resources Resources
     * @param resourceId Integer
     * @return String
     * @throws IOException IOException
     */
    public static String loadJSONFromAsset(final Resources resources, final Integer resourceId) throws IOException {
        String json;

        //Get handle to file
        final InputStream is = resources.openRawResource(resourceId);

        //Get file size
        final int size = is.available();

        //Read contents of the file
        final byte[] buffer = new byte[size];
        // available() only estimates the size, and one read may return fewer bytes, so the buffer
        // can end with zero bytes that the code keeps.
        final int bytesRead = is.read(buffer);

        // A short read only logs a warning; the whole buffer, including unread bytes, is still
        // decoded.
        if(bytesRead != size) {
            TagLogger.warn("May not have read the entire file. Expected number of bytes: %d, Read: %d", size, bytesRead);
        }

        //Close
        is.close();

        //Create string representation of bytes read
        json = new String(buffer,  StandardCharsets.UTF_8);

        return json;
    }
}
