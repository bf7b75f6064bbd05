/*
 * Wraps one token exchange result for passing between Android components: the token, the auth
 * code, a list of session actions, an action string, callback data, and a response code with
 * message and detail. The Parcel constructor and writeToParcel move these eight values in the same
 * order. toString prints a short summary, building the action part with sessionActionsAsString.
 */
package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsaro.commonssdk.sessionaction.SessionAction;

import java.util.ArrayList;
import java.util.List;

public class AccessTokenResponse implements Parcelable{
    public AccessToken accessToken;
    public AuthCode authCode;
    /**
     * The Parcel constructor replaces this empty list with what it reads, and that is null when a
     * null list was written.
     */
    public List<SessionAction> sessionActions = new ArrayList<>();
    public String action;
    public SprintUserCallBackData sprintUserCallBackData;
    public int responseCode;
    public String responseMessage;
    public String responseDetail;
    /**
     * Reads the values in the order writeToParcel writes them, so a change to one must be made in
     * the other.
     */
    public AccessTokenResponse(Parcel in)
    {
        this.accessToken = in.readParcelable(AccessToken.class.getClassLoader());
        this.authCode = in.readParcelable(AuthCode.class.getClassLoader());
        this.sessionActions = in.createTypedArrayList(SessionAction.CREATOR);
        this.action = in.readString();
        this.sprintUserCallBackData = in.readParcelable(SprintUserCallBackData.class.getClassLoader());
        this.responseCode = in.readInt();
        this.responseMessage = in.readString();
        this.responseDetail = in.readString();
    }
    public static final Creator<AccessTokenResponse> CREATOR = new Creator<AccessTokenResponse>() {
        @Override
        public AccessTokenResponse createFromParcel(Parcel source) {
            return new AccessTokenResponse(source);
        }

        @Override
        public AccessTokenResponse[] newArray(int size) {
            return new AccessTokenResponse[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public String toString() {
        // Only the token, the auth code, the actions and the action string are printed. The
        // callback data and the response code, message and detail are left out.
        return "AccessTokenResponse{" +
                "accessToken='" + accessToken + '\'' +
                ", authCode=" + authCode +
                ", sessionActions=" + sessionActionsAsString() +
                ", action='" + action + '\'' +
                '}';
    }

    /**
     * Each action's JSON text is followed by a newline. When the list is null or empty this
     * returns "".
     */
    private String sessionActionsAsString(){
        StringBuilder builder = new StringBuilder();

        if (sessionActions != null) {
            for (SessionAction sessionAction : sessionActions) {
                builder.append(sessionAction.toPrettyJson()+"\n");
            }
        }

        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.accessToken, i);
        parcel.writeParcelable(this.authCode, i);
        // writeTypedList writes the list length and then each action through its own
        // writeToParcel, or -1 for a null list. This matches createTypedArrayList on the read
        // side.
        parcel.writeTypedList(this.sessionActions);
        parcel.writeString(this.action);
        parcel.writeParcelable(this.sprintUserCallBackData, i);
        parcel.writeInt(this.responseCode);
        parcel.writeString(this.responseMessage);
        parcel.writeString(this.responseDetail);
    }
}
