/*
 * Wraps one auth code result for passing between Android components: the auth code, session
 * actions, a token string, callback data, and a response code with message and detail. The Parcel
 * constructor and writeToParcel move these seven values in one shared order. toString prints the
 * auth code and the actions as JSON text.
 */
package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsaro.commonssdk.sessionaction.SessionAction;

import java.util.ArrayList;
import java.util.List;

public class AuthCodeResponse implements Parcelable{
    public AuthCode authCode;
    public List<SessionAction> sessionActions = new ArrayList<>();
    public String token;
    public SprintUserCallBackData sprintUserCallBackData;
    public int responseCode;
    public String responseMessage;
    public String responseDetail;
    /**
     * Must read in the order writeToParcel writes. createTypedArrayList returns null when a null
     * action list was written, and that null replaces the empty default.
     */
    public AuthCodeResponse(Parcel in)
    {
        this.authCode = in.readParcelable(AuthCode.class.getClassLoader());
        this.sessionActions = in.createTypedArrayList(SessionAction.CREATOR);
        this.token = in.readString();
        this.sprintUserCallBackData = in.readParcelable(SprintUserCallBackData.class.getClassLoader());
        this.responseCode = in.readInt();
        this.responseMessage = in.readString();
        this.responseDetail = in.readString();
    }
    public static final Creator<AuthCodeResponse> CREATOR = new Creator<AuthCodeResponse>() {
        @Override
        public AuthCodeResponse createFromParcel(Parcel source) {
            return new AuthCodeResponse(source);
        }

        @Override
        public AuthCodeResponse[] newArray(int size) {
            return new AuthCodeResponse[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public String toString() {
        // The printed label is RasAuthcodeResponse rather than the class name, so search logs for
        // that text. The token, the callback data and the response fields are not printed.
        return "RasAuthcodeResponse{" +
                "authCode='" + authCode + '\'' +
                ", sessionActions=" + sessionActionsAsString() +
                '}';
    }

    /**
     * Each action's JSON text is followed by a newline. A null list gives "".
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
        parcel.writeParcelable(this.authCode, i);
        parcel.writeTypedList(this.sessionActions);
        // The token string sits between the action list and the callback data in the parcel.
        parcel.writeString(this.token);
        parcel.writeParcelable(this.sprintUserCallBackData, i);
        parcel.writeInt(this.responseCode);
        parcel.writeString(this.responseMessage);
        parcel.writeString(this.responseDetail);
    }
}
