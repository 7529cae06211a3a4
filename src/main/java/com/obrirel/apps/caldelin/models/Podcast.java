/*
 * Carries one podcast episode's display and link fields between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same eight fields in the same
 * order, which CREATOR relies on to rebuild an instance.
 */
package com.obrirel.apps.caldelin.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Podcast implements Parcelable{
    public String podcastLogo;
    public Date episodePubDate;
    public String podcastTitle;
    public String episodeTitle;
    public String episodeDuration;
    public String episodePlaybackUrl;
    public String podcastIOSUrl;
    public String podcastAndroidUrl;

    public Podcast(){}

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
     * field in one place but not the other shifts every later value into the wrong field.
     */
    public Podcast(Parcel in){
        this.podcastLogo = in.readString();
        // The date is the only field sent as a Serializable rather than a string, so it needs the
        // cast back to Date.
        this.episodePubDate = (Date) in.readSerializable();
        this.podcastTitle = in.readString();
        this.episodeTitle = in.readString();
        this.episodeDuration = in.readString();
        this.episodePlaybackUrl = in.readString();
        this.podcastIOSUrl = in.readString();
        this.podcastAndroidUrl = in.readString();

    }

    /**
     * The playback URL doubles as the episode's identifier, so two episodes with the same URL
     * yield the same id.
     */
    public String getPodcastId(){
        return this.episodePlaybackUrl;
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.podcastLogo);
        dest.writeSerializable(this.episodePubDate);
        dest.writeString(this.podcastTitle);
        dest.writeString(this.episodeTitle);
        dest.writeString(this.episodeDuration);
        dest.writeString(this.episodePlaybackUrl);
        dest.writeString(this.podcastIOSUrl);
        dest.writeString(this.podcastAndroidUrl);

    }

    @Override
    public String toString() {
        return "Podcast{" +
                "podcastLogo='" + podcastLogo + '\'' +
                ", episodePubDate=" + episodePubDate +
                ", episodeTitle='" + episodeTitle + '\'' +
                ", episodeDuration='" + episodeDuration + '\'' +
                ", episodePlaybackUrl='" + episodePlaybackUrl + '\'' +
                ", podcastIOSUrl='" + podcastIOSUrl + '\'' +
                ", podcastAndroidUrl='" + podcastAndroidUrl + '\'' +
                '}';
    }

    public static final Parcelable.Creator<Podcast> CREATOR
            = new Parcelable.Creator<Podcast>() {
        public Podcast createFromParcel(Parcel in) {
            return new Podcast(in);
        }

        public Podcast[] newArray(int size) {
            return new Podcast[size];
        }
    };

}
