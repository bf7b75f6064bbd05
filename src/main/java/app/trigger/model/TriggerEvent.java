/*
 * Parcelable event record for a trigger application, holding its timestamps and its paging state.
 * writeToParcel and the parcel constructor must keep the same field order, because fields are read
 * back by position. getStartIndex turns the paging state into a start index.
 */
package app.trigger.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsaro.coverage.jaldelix.lte.TriggerApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TriggerEvent implements Parcelable {
    public static final Parcelable.Creator<TriggerEvent> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public Object createFromParcel(Parcel parcel) {
            return new TriggerEvent(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public Object[] newArray(int i) {
            return new TriggerEvent[i];
        }
    };
    public final TriggerApplication application;
    public final String id;
    public final List<Long> timestamps;
    /**
     * Null until it is set; writeString accepts null and readString returns it.
     */
    public String summary;
    public String note = "";
    public final int offset;
    /**
     * Starts at 1 for a new event and is carried through the parcel.
     */
    public int page;
    public final int pageSize;
    public final long startTime;

    public TriggerEvent(Parcel parcel) {
        ArrayList arrayList = new ArrayList();
        this.timestamps = arrayList;
        this.id = parcel.readString();
        // The application crosses the parcel as its name. A name with no matching constant makes
        // valueOf throw IllegalArgumentException.
        this.application = TriggerApplication.valueOf(parcel.readString());
        this.summary = parcel.readString();
        this.note = parcel.readString();
        this.offset = parcel.readInt();
        this.pageSize = parcel.readInt();
        this.startTime = parcel.readLong();
        this.page = parcel.readInt();
        parcel.readList(arrayList, ClassLoader.getSystemClassLoader());
    }

    public TriggerEvent(TriggerApplication triggerApplication, List<Long> list, int offset, int pageSize, long startTime) {
        ArrayList arrayList = new ArrayList();
        this.timestamps = arrayList;
        // Each new event gets a fresh random id; the parcel constructor keeps the stored id
        // instead.
        this.id = UUID.randomUUID().toString();
        this.application = triggerApplication;
        this.offset = offset;
        this.pageSize = pageSize;
        this.startTime = startTime;
        this.page = 1;
        arrayList.clear();
        // The event keeps its own copy of the timestamps, so later changes to the caller's list do
        // not affect it.
        arrayList.addAll(list);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public Integer getStartIndex() {
        // Example: pageSize 20, page 3 and offset 5 give 20 * 2 + 5 = 45. Page 1 starts exactly at
        // offset.
        return Integer.valueOf((this.pageSize * (this.page - 1)) + this.offset);
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.application.name());
        parcel.writeString(this.summary);
        parcel.writeString(this.note);
        parcel.writeInt(this.offset);
        parcel.writeInt(this.pageSize);
        parcel.writeLong(this.startTime);
        parcel.writeInt(this.page);
        parcel.writeList(this.timestamps);
    }
}
