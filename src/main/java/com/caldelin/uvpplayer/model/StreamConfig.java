/*
 * Holds the settings for one live stream and passes them between Android components as a
 * Parcelable. The String constructor fills the feed address, identifiers and ad unit paths from
 * built-in values chosen by the network name. writeToParcel and the Parcel constructor copy all
 * eleven fields in one fixed order, and toString prints every field for logging.
 */
package com.caldelin.uvpplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldelin.uvpplayer._settings.EnvSettings;

public class StreamConfig implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<StreamConfig> CREATOR = new Creator<StreamConfig>() {
        @Override
        public StreamConfig createFromParcel(Parcel source) {
            return new StreamConfig(source);
        }

        @Override
        public StreamConfig[] newArray(int size) {
            return new StreamConfig[size];
        }
    };
    public String network;
    public String feedUrl;
    public String playbackUrl;
    /**
     * Has no setter, so it is false after the String constructor and otherwise only comes back
     * from a parcel, read through isHidden.
     */
    private boolean hidden;
    public String mpxId;
    public String assetId;
    public String iuAndroidphone;
    public String iuAndroidtablet;
    public String apiKey;
    public String displayName;
    public String displayLogo;

    public boolean isHidden() {
        return hidden;
    }

    /**
     * network must be non-null because equalsIgnoreCase and contains are called on it. The first
     * branch is a case-insensitive equality test and the second a case-sensitive substring test. A
     * name matching neither leaves feedUrl, mpxId, assetId, both ad unit paths and displayName
     * null, while playbackUrl, apiKey and displayLogo are always empty strings.
     */
    public StreamConfig(String network) {
        this.network = network;

        this.playbackUrl = "";
        this.apiKey = "";
        this.displayLogo = "";

        this.hidden = false;
        if (network.equalsIgnoreCase("CBSN")) { //CBSN
            // The feed address is the environment domain plus a fixed path, so it follows whatever
            // EnvSettings.getDomain returns.
            this.feedUrl = EnvSettings.getDomain() + "/rundown/";
            this.mpxId = "9mwStzqtXKyib_egzSUPPh4DldNaEjJ2";
            this.assetId = "Sid4xiTQTkCT1SLu6rjUSQ";
            this.iuAndroidtablet = "/8264/vaw-can/mobile_app/caldelin_android_tablet_app";
            this.iuAndroidphone = "/8264/vaw-can/mobile_app/caldelin_android_phone_app";
            this.displayName = "CBSN";
        } else if (network.contains("Sports")) { //CBS Sports HQ
            this.feedUrl = EnvSettings.getDomain() + "/rundown/cbssports";
            this.mpxId = "Ml_8xlr__D9RFI3OY8uXQmUK8c_Dfj2o";
            this.assetId = "9Lq0ERvoSR-z9AwvFS-xYA";
            this.iuAndroidtablet = "/8264/vaw-can/mobile_app/caldelin_android_tablet_app";
            this.iuAndroidphone = "/8264/vaw-can/mobile_app/caldelin_android_phone_app";
            this.displayName = "CBS Sports HQ";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.network);
        dest.writeString(this.feedUrl);
        dest.writeString(this.playbackUrl);
        // The flag is written as a single byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeString(this.mpxId);
        dest.writeString(this.assetId);
        dest.writeString(this.iuAndroidphone);
        dest.writeString(this.iuAndroidtablet);
        dest.writeString(this.apiKey);
        dest.writeString(this.displayName);
        dest.writeString(this.displayLogo);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only shifts every later value.
     */
    protected StreamConfig(Parcel in) {
        this.network = in.readString();
        this.feedUrl = in.readString();
        this.playbackUrl = in.readString();
        this.hidden = in.readByte() != 0;
        this.mpxId = in.readString();
        this.assetId = in.readString();
        this.iuAndroidphone = in.readString();
        this.iuAndroidtablet = in.readString();
        this.apiKey = in.readString();
        this.displayName = in.readString();
        this.displayLogo = in.readString();
    }

    @Override
    public String toString() {
        return "StreamConfig{" +
                "network='" + network + '\'' +
                ", feedUrl='" + feedUrl + '\'' +
                ", playbackUrl='" + playbackUrl + '\'' +
                ", hidden=" + hidden +
                ", mpxId='" + mpxId + '\'' +
                ", assetId='" + assetId + '\'' +
                ", iuAndroidphone='" + iuAndroidphone + '\'' +
                ", iuAndroidtablet='" + iuAndroidtablet + '\'' +
                ", apiKey='" + apiKey + '\'' +
                ", displayName='" + displayName + '\'' +
                ", displayLogo='" + displayLogo + '\'' +
                '}';
    }

}
