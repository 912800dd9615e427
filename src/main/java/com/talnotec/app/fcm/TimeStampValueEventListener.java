/*
 * Turns each snapshot of the stream node into LiveStreamTimestampListener calls, remembering the
 * last stream id so each stream's start time is handed on once.
 */
package com.talnotec.app.fcm;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

/**
 * Follows the stream node for the artist's live broadcast screen: a new stream id hands on its start time,
 * a removed node means the stream is over.
 */
public class TimeStampValueEventListener implements ValueEventListener {

    private final LiveStreamTimestampListener listener;
    /**
     * Zero means no stream seen yet; it is reset on removal so a later stream fires again.
     */
    private long streamId = 0;

    public TimeStampValueEventListener(LiveStreamTimestampListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        Map data = (Map) dataSnapshot.getValue();
        if (data == null) {
            streamId = 0;
            listener.onLiveStreamEnded();
            return;
        }
        Object startTs = data.get("startTs");
        Object id = data.get("id");
        // A node missing startTs or id is recorded in Crashlytics and treated as ended, but
        // streamId keeps its value.
        if (startTs == null || id == null) {
            FirebaseCrashlytics
                    .getInstance()
                    .recordException(new IllegalArgumentException("LiveStream startTs or id was null. | " + data));
            listener.onLiveStreamEnded();
        } else {
            // The id must be stored as a number and startTs as a digit string, or the cast or
            // parse throws.
            long idValue = (Long) id;
            // Snapshots repeating an id, for example 42 then 42, fire nothing; a change to 43
            // reports the start time of stream 43.
            if (idValue != streamId) {
                streamId = idValue;
                listener.onLiveStreamTimestampChanged(Long.parseLong((String) startTs));
            }
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        listener.onReadError(databaseError.toException());
    }
}
