/*
 * Holds one logged request/response exchange and turns it into JSON for the debug transaction log.
 * Setters turn the payload and response into strings and record whether the response came in as
 * JSON or as text. toJsonElement then walks the declared fields by reflection, and toJsonString
 * wraps it for the repository's file log. A Parcel constructor and CREATOR rebuild an instance
 * from a parcel, reading fields in a fixed order.
 */
package com.valsaro.pr.connectionsdk.debug.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.valsaro.pr.eventcollector.utils.CsdkLog;

import java.lang.reflect.Field;

public class Transaction {

  public String requestType;

  public String requestPayload;

  public String request;

  public String response;

  /**
   * Starts at -1, and toJsonElement still writes it out, so a -1 in the log is what an instance
   * with no status set produces.
   */
  public int statusCode = -1;

  /**
   * Wall-clock milliseconds since the epoch, taken when a public constructor runs; the Parcel
   * constructor reads it from the parcel instead.
   */
  public long timeStamp = 0;

  public long reqTime = 0;

  public long connectMillis = 0;

  /**
   * Set only by setResponse; the four-argument constructor assigns response directly and leaves
   * this null. toJsonElement never writes it, because enum fields fall to its default case.
   */
  public ContentType type;

  public int index;

    /**
     * Reads six values in a fixed order: request, response, status code, request type, payload,
     * timestamp. Whatever wrote the parcel must use that same order. Response goes through
     * setResponse, so a null there becomes the placeholder text with HTML type. reqTime,
     * connectMillis and index keep their defaults.
     */
    protected Transaction(Parcel in) {
        setRequest(in.readString());
        setResponse(in.readString());
        setStatusCode(in.readInt());
        setRequestType(in.readString());
        setRequestPayload(in.readString());
        timeStamp = in.readLong();
    }

    public enum ContentType {
        JSON,
        HTML
    }

    /**
     * A null payload leaves the current value untouched. A JsonElement is serialized compactly
     * with a default Gson. Anything else is cast to String and throws ClassCastException if it is
     * not one.
     */
    public void setRequestPayload(Object payload) {
        if (payload != null) {
            String temp;
            if (payload instanceof JsonElement) {
                JsonElement json = (JsonElement) payload;
                temp = new GsonBuilder().create().toJson(json);
            } else {
                temp = (String) payload;
            }
            this.requestPayload = temp;
        }
    }

    /**
     * Type follows the input: a JsonElement gives compact JSON with JSON type, a String is stored
     * as-is with HTML type, and null stores the fixed placeholder text with HTML type. Any other
     * object is stored via String.valueOf and returns early, leaving type as it was.
     */
    public void setResponse(Object response) {
        String before;
        if (response != null) {
            if (response instanceof JsonElement) {
                JsonElement json = (JsonElement) response;
                before = new GsonBuilder().create().toJson(json);
                type = Transaction.ContentType.JSON;
            } else if (response instanceof String) {
                before = (String) response;
                type = Transaction.ContentType.HTML;
            } else {
                this.response = String.valueOf(response);
                return;
            }
        } else {
            before = "No valid response";
            type = Transaction.ContentType.HTML;
        }
        this.response = before;
    }

    /**
     * Walks getDeclaredFields of the runtime class, so only fields declared on that exact class
     * are seen. int and long fields become numbers and boolean fields become JSON booleans. String
     * fields are written only when non-null, and the enum, the static CREATOR and other types are
     * skipped. A field that throws is logged and skipped while the rest continue. Example: new
     * Transaction(200, "GET", "u", null) yields requestType, request, statusCode 200, timeStamp,
     * reqTime 0, connectMillis 0 and index 0, with no response or requestPayload key.
     */
    public JsonElement toJsonElement() {
        Gson gson = new GsonBuilder().create();
        JsonObject jsonElement = new JsonObject();
        Field[] fields = this.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                switch (field.getType().getName()) {
                    case "int":
                        jsonElement.addProperty(field.getName(), field.getInt(this));
                        break;
                    case "java.lang.Integer":
                        jsonElement.addProperty(field.getName(), field.getInt(this));
                        break;
                    case "java.lang.String":
                        if (field.get(this) != null) {
                            jsonElement.addProperty(field.getName(), field.get(this).toString());
                        }
                        break;
                    case "long":
                        jsonElement.addProperty(field.getName(), field.getLong(this));
                        break;
                    case "boolean":
                        Boolean bool = field.getBoolean(this);
                        jsonElement.add(field.getName(), bool == null ? JsonNull.INSTANCE : new JsonPrimitive(bool));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                CsdkLog.e(e);
            }
        }
    return jsonElement;
  }

  public Transaction() {
    this.timeStamp = System.currentTimeMillis();

  }

  /**
   * Stores response as given without going through setResponse, so type stays null and the payload
   * stays unset.
   */
  public Transaction(int statusCode, String requestType, String request, String response) {
    this.timeStamp = System.currentTimeMillis();
    this.statusCode = statusCode;
    this.requestType = requestType;
    this.request = request;
    this.response = response;
  }

  public int getIndex() {
    return index;
  }

  public long getReqTime() {
    return reqTime;
  }

  public String getRequest() {
    return request;
  }

  public String getRequestPayload() {
    return requestPayload;
  }

  public String getRequestType() {
    return requestType;
  }

  public String getResponse() {
    return response;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public long getTimeStamp() {
    return timeStamp;
  }

  public Transaction.ContentType getType() {
    return type;
  }

  public void setConnectMillis(long connectMillis) {
    this.connectMillis = connectMillis;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setReqTime(long reqTime) {
    this.reqTime = reqTime;
  }

  public void setRequest(String request) {
    this.request = request;
  }

  public void setRequestType(String requestType) {
    this.requestType = requestType;
  }

  public void setStatusCode(int statusCode) {
    this.statusCode = statusCode;
  }

    /**
     * Compact JSON text of toJsonElement; this is the string TransactionRepository queues.
     */
    public String toJsonString() {
        return toJsonElement().toString();
    }

    @Override
  public String toString() {
    // Hand-built summary with a fixed field order; values are concatenated as-is, without
    // escaping.
    StringBuilder mainString = new StringBuilder();

    mainString.append("{");
    mainString.append("\"timeStamp\"=" + timeStamp);
    mainString.append(", \"connectMillis\"=" + connectMillis);
    mainString.append(", \"reqTime\"=" + reqTime);

    mainString.append(", \"mStatusCode=" + statusCode);
    mainString.append(", \"mRequestType\"=\"" + requestType);
    mainString.append("\", \"mRequest\"=\"" + request);
    mainString.append("\", \"mRequestPayload\"=\"" + requestPayload);
    mainString.append("\", \"mResponse\"=\"" + response + "\"");
    mainString.append("}");

    return mainString.toString();
  }

  /**
   * Raw Parcelable.Creator that delegates to the Parcel constructor; newArray returns a
   * Transaction array of the requested size.
   */
  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    @Override
    public Object createFromParcel(Parcel in) {
      return new Transaction(in);
    }

    @Override
    public Object[] newArray(int size) {
      return new Transaction[size];
    }
  };
}
