/*
 * A mention for the spyglass Mentionable interface, where one string serves as display text,
 * suggestion text and parcel content.
 */
package com.talnotec.app.main.comments.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.linkedin.android.spyglass.mentions.Mentionable;

/**
 * A mention inserted in a comment: its text ("@username") is shown whole and deleted whole.
 */
public class Mention implements Mentionable {

    private final String text;

    public Mention(String text) {
        this.text = text;
    }

    @NonNull
    @Override
    public String getTextForDisplayMode(@NonNull MentionDisplayMode mode) {
        // Mode NONE shows nothing; every other display mode shows the full text.
        return mode == MentionDisplayMode.NONE ? "" : text;
    }

    @NonNull
    @Override
    public MentionDeleteStyle getDeleteStyle() {
        return MentionDeleteStyle.FULL_DELETE;
    }

    @Override
    public int getSuggestibleId() {
        // Derived from the text, so two mentions of the same "@username" share an id.
        return text.hashCode();
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the text is written, and createFromParcel reads it back, so a round trip rebuilds a
        // mention with the same text.
        dest.writeString(text);
    }

    public static final Parcelable.Creator<Mention> CREATOR = new Parcelable.Creator<Mention>() {
        @Override
        public Mention createFromParcel(Parcel source) {
            return new Mention(source.readString());
        }

        @Override
        public Mention[] newArray(int size) {
            return new Mention[size];
        }
    };
}
