/*
 * Parcelable record of items to upload, with a tag, a creation time and paging state. The parcel
 * constructor must read fields in the order writeToParcel writes them, with items before tag and
 * createdAt. getStartIndex derives the start index from page, pageSize and offset.
 */
package app.upload.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UploadRecord implements Parcelable {
    public static final Parcelable.Creator<UploadRecord> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public Object createFromParcel(Parcel parcel) {
            return new UploadRecord(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public Object[] newArray(int i) {
            return new UploadRecord[i];
        }
    };
    public long createdAt;
    public final List<Long> items;
    /**
     * Starts at 1; each step in page moves the start index by pageSize.
     */
    public int page;
    public final int pageSize;
    public String tag;
    public final String uuid;
    public final int offset;
    public final long startTime;

    public UploadRecord(Parcel parcel) {
        ArrayList arrayList = new ArrayList();
        this.items = arrayList;
        this.uuid = parcel.readString();
        this.offset = parcel.readInt();
        this.pageSize = parcel.readInt();
        this.startTime = parcel.readLong();
        this.page = parcel.readInt();
        parcel.readList(arrayList, ClassLoader.getSystemClassLoader());
        this.tag = parcel.readString();
        this.createdAt = parcel.readLong();
    }

    public UploadRecord(String str, List<Long> list, int offset, int pageSize, long startTime) {
        ArrayList arrayList = new ArrayList();
        this.items = arrayList;
        // A new random id and the current time are set only here, and parceling keeps both.
        this.uuid = UUID.randomUUID().toString();
        this.offset = offset;
        this.pageSize = pageSize;
        this.startTime = startTime;
        this.page = 1;
        // Items are copied into the record's own list, so later changes to the caller's list have
        // no effect.
        arrayList.addAll(list);
        this.tag = str;
        this.createdAt = System.currentTimeMillis();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public Integer getStartIndex() {
        // Example: pageSize 50, page 2 and offset 10 give 50 * 1 + 10 = 60. Products beyond the
        // int range wrap around.
        return Integer.valueOf((this.pageSize * (this.page - 1)) + this.offset);
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.uuid);
        parcel.writeInt(this.offset);
        parcel.writeInt(this.pageSize);
        parcel.writeLong(this.startTime);
        parcel.writeInt(this.page);
        parcel.writeList(this.items);
        parcel.writeString(this.tag);
        parcel.writeLong(this.createdAt);
    }
}
