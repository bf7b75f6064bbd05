/*
 * Holds the token fields that Gson fills from a JSON token reply, and carries them between Android
 * components as a Parcelable. Each field takes its JSON key from @SerializedName. writeToParcel
 * and the Parcel constructor move nineteen values in one fixed order, which differs from the order
 * the fields are declared in. The nested user input and user details travel as their own
 * Parcelables, and the id tokens travel as a plain list of maps.
 */
package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import com.google.gson.annotations.SerializedName;

public class AccessToken implements Parcelable{

    @SerializedName("code")
    public String code;

    /**
     * Gson fills this field from either the user_id key or the uuid key. When both keys appear,
     * the one read last wins.
     */
    @SerializedName(alternate = "uuid", value = "user_id")
    public String userId;

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("access_token_ttl")
    public float accessTokenTtl;

    @SerializedName("sso_session_id")
    public String ssoSessionId;

    @SerializedName("sso_session_ttl")
    public String ssoSessionTtl;

    @SerializedName("scope")
    public String scope;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel holds no field names, so the Parcel constructor must read these nineteen values
     * back in exactly this order and with matching types. A new field has to go in at the same
     * position in both places.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.accessToken);
        parcel.writeString(this.accessTokenType);
        parcel.writeFloat(this.accessTokenTtl);
        parcel.writeString(this.code);
        parcel.writeString(this.ssoSessionId);
        parcel.writeString(this.ssoSessionTtl);
        parcel.writeString(this.scope);
        parcel.writeString(this.userId);
        parcel.writeString(this.carrierId);
        parcel.writeString(this.sessionNumber);
        parcel.writeString(this.userInputText);
        // Each nested object is written with its class name so the reader can find its CREATOR. A
        // null object is written as null and read back as null.
        parcel.writeParcelable(this.userInput, i);
        parcel.writeParcelable(this.userInfoDetails, i);
        parcel.writeString(this.statusCode);
        parcel.writeString(this.redirectUri);
        parcel.writeString(this.refreshToken);
        parcel.writeString(this.firstName);
        parcel.writeString(this.refreshTokenCamel);
        parcel.writeList(this.idTokens);
    }
    public AccessToken() {
    }
    public AccessToken(Parcel in) {
        this.accessToken = in.readString();
        this.accessTokenType = in.readString();
        this.accessTokenTtl = in.readFloat();
        this.code = in.readString();
        this.ssoSessionId = in.readString();
        this.ssoSessionTtl = in.readString();
        this.scope = in.readString();
        this.userId = in.readString();
        this.carrierId = in.readString();
        this.sessionNumber = in.readString();
        this.userInputText = in.readString();
        this.userInput = in.readParcelable(UserInput.class.getClassLoader());
        this.userInfoDetails = in.readParcelable(UserInfoDetails.class.getClassLoader());
        this.statusCode = in.readString();
        this.redirectUri = in.readString();
        this.refreshToken = in.readString();
        this.firstName = in.readString();
        this.refreshTokenCamel = in.readString();
        // The HashMap class loader is used to read the list's elements. The result is an untyped
        // list assigned to the generic field, so its element types come only from what writeList
        // stored.
        this.idTokens = in.readArrayList(HashMap.class.getClassLoader());
    }

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel source) {
            return new AccessToken(source);
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };

    @SerializedName("access_token_type")
    public String accessTokenType;

    @SerializedName("tmobileid")
    public String carrierId;

    @SerializedName("session_number")
    public String sessionNumber;

    @SerializedName("id_tokens")
    public ArrayList<HashMap<String, String>> idTokens;

    @SerializedName("user_input")
    public String userInputText;

    @SerializedName("userInput")
    public UserInput userInput;

    @SerializedName("userInfoDetails")
    public UserInfoDetails userInfoDetails;

    @SerializedName("statusCode")
    public String statusCode;

    @SerializedName("redirect_uri")
    public String redirectUri;

    /**
     * This field and refreshTokenCamel are separate. The refresh_token and refreshToken JSON keys
     * fill different fields, and both are parceled.
     */
    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("firstName")
    public String firstName;

    @SerializedName("refreshToken")
    public String refreshTokenCamel;
}
