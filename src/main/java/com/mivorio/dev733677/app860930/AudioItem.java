/*
 * Defines a Parcelable item that carries no data: writing adds nothing to the parcel and reading
 * builds a fresh instance, so a round trip always gives back an equivalent empty object.
 */
package com.mivorio.dev733677.app860930;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    /**
     * {@link Creator} object of this parcelable object.
     */
    public static final Creator<AudioItem> CREATOR =
            new Creator<AudioItem>() {
                @Override
                public AudioItem createFromParcel(Parcel parcel) {
                    // Reads nothing from the parcel, which matches writeToParcel writing nothing,
                    // so the parcel position is left where it was.
                    return new AudioItem();
                }

                @Override
                public AudioItem[] newArray(int size) {
                    return new AudioItem[size];
                }
            };

    /**
     * Default constructor for AudioItem only used internally.
     */
    private AudioItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

    }
}
