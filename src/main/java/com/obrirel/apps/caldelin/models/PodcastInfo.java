/*
 * Parcelable holder for the metadata that goes with a podcast list: four strings followed by four
 * counters, written and read in one fixed order.
 */
package com.obrirel.apps.caldelin.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PodcastInfo implements Parcelable{
    public String app;
    public String platform;
    public String size;
    public String device;
    /**
     * Plain ints, so a value that was never set travels as 0 rather than null.
     */
    public int limit;
    public int start;
    public int numFound;
    public int numReturned;

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.app);
        dest.writeString(this.platform);
        dest.writeString(this.size);
        dest.writeString(this.device);
        dest.writeInt(this.limit);
        dest.writeInt(this.start);
        dest.writeInt(this.numFound);
        dest.writeInt(this.numReturned);
    }

    public PodcastInfo() {
    }

    /**
     * Protected, so code outside this class and package rebuilds instances through CREATOR. It
     * must read the four strings and then the four ints in the order writeToParcel writes them, or
     * the values land in the wrong fields.
     */
    protected PodcastInfo(Parcel in) {
        this.app = in.readString();
        this.platform = in.readString();
        this.size = in.readString();
        this.device = in.readString();
        this.limit = in.readInt();
        this.start = in.readInt();
        this.numFound = in.readInt();
        this.numReturned = in.readInt();
    }

    public static final Parcelable.Creator<PodcastInfo> CREATOR = new Parcelable.Creator<PodcastInfo>() {
        @Override
        public PodcastInfo createFromParcel(Parcel source) {
            return new PodcastInfo(source);
        }

        @Override
        public PodcastInfo[] newArray(int size) {
            return new PodcastInfo[size];
        }
    };
}
