/*
 * Keeps one shared observer of a Firebase Realtime Database that watches a stream status node and
 * a live comments node and turns their snapshots into callbacks. The private constructor starts
 * watching the status node at once. attachListenerToStreamStatus swaps the callback and resets the
 * remembered stream id, so callers get a start event only when the id changes and an end event
 * when the node is removed. Comments come either as a one-shot batch of the last limit entries or
 * through a child listener that stays attached until removed; both paths map snapshots through
 * mapLiveComment and mapCommenter. Listener objects are held in fields so the remove methods can
 * detach the same instances.
 */
package com.talnotec.app.fcm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnotec.app.data.models.response.live.Commenter;
import com.talnotec.app.data.models.response.live.LiveComment;
import com.talnotec.app.main.managers.WalletManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FCMDatabaseObserver {
    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static FCMDatabaseObserver instance = null;
    private final String REMOTE_FIREBASE_STREAM = "/stream";
    private final String REMOTE_FIREBASE_LIVE_COMMENTS = "/live_video/comments";
    private final FirebaseDatabase database;
    /**
     * Callback for liveStreamStatusListener; while it is null, status snapshots are ignored.
     */
    private LiveStreamTimestampListener liveTimestampListener = null;
    private LiveCommentEventListener liveCommentEventListener = null;
    private ValueEventListener batchLiveCommentsListener = null;
    private ValueEventListener liveBroadcastStatusListener = null;
    /**
     * Id of the stream last reported to liveTimestampListener; 0 means none, so any nonzero id in
     * the next snapshot triggers a timestamp callback.
     */
    private long streamId = 0;

    private final String urlToObserve;
    private final String liveCommentsEndpoint;

    /**
     * Reads the status node as a map with startTs and id entries. Example: with streamId 0, a
     * snapshot with id 17 and startTs "1500" stores 17 and reports 1500; a later snapshot still
     * carrying id 17 reports nothing; removal of the node resets streamId to 0 and reports the
     * end.
     */
    private final ValueEventListener liveStreamStatusListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            if (liveTimestampListener == null) {
                return;
            }

            HashMap data = (HashMap)dataSnapshot.getValue();
            if (data == null) { // The data was removed from Firebase, meaning the stream is over.
                streamId = 0;
                liveTimestampListener.onLiveStreamEnded();
                return;
            }
            Object startTs = data.get("startTs");
            Object id = data.get("id");
            // A node missing either field is logged to Crashlytics and reported as ended, with
            // streamId left unchanged.
            if (startTs == null || id == null) {
                FirebaseCrashlytics
                        .getInstance()
                        .recordException(new IllegalArgumentException("LiveStream startTs or id was null. | " + data));
                liveTimestampListener.onLiveStreamEnded();
            } else {
                // The casts expect id stored as a whole number, which Firebase returns as a Long,
                // and startTs as a string of digits.
                long idValue = (Long) id;
                if (idValue != streamId) {
                    streamId = idValue;
                    liveTimestampListener.onLiveStreamTimestampChanged(Long.parseLong((String) startTs));
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // Read failures go to the callback as an exception and are dropped when no callback is
            // set.
            if (liveTimestampListener != null) {
                liveTimestampListener.onReadError(databaseError.toException());
            }
        }
    };

    private FCMDatabaseObserver() {
        database = FirebaseDatabase.getInstance();
        urlToObserve = "https://stream-db.example/170/stream";
        liveCommentsEndpoint = "https://stream-db.example/170/live_video/comments";
        // Watching starts here, before any callback exists, so early snapshots are ignored by the
        // null check in the listener.
        getStreamStatusReference().addValueEventListener(liveStreamStatusListener);
    }

    public static FCMDatabaseObserver getInstance() {
        if (instance == null) {
            instance = new FCMDatabaseObserver();
        }

        return instance;
    }

    public DatabaseReference getReference(String endpoint) {
        return database.getReference(endpoint);
    }

    private DatabaseReference getStreamStatusReference() {
        return database.getReferenceFromUrl(urlToObserve);
    }

    private DatabaseReference getLiveCommentsReference() {
        return database.getReferenceFromUrl(liveCommentsEndpoint);
    }

    /**
     * Adds or replace an event listener for live stream status updates
     */
    public void attachListenerToStreamStatus(LiveStreamTimestampListener listener) {
        // Removing first keeps a single registration of the same listener object, so re-attaching
        // does not double every status callback.
        if (liveStreamStatusListener != null) {
            getStreamStatusReference().removeEventListener(liveStreamStatusListener);
        }
        liveTimestampListener = listener;
        // Resetting to 0 lets the current stream reach the new callback: Firebase delivers the
        // current value right after the listener is added, and its id differs from 0.
        streamId = 0;
        getStreamStatusReference().addValueEventListener(liveStreamStatusListener);
    }

    /**
     * Attach a single event listener to the live comments endpoint.
     * Upon completion, the listener will automatically be removed.
     * Intended usage is only for retrieval of initial comments for a limit.
     *
     * @param limit Limit before retrieving.
     * @param listener Listener for success and failure events.
     */
    public void attachSingleListenerForLiveComments(int limit, InitialLiveCommentsListener listener) {
        // Each call replaces the stored batch listener; an earlier one stays registered until it
        // fires or is cancelled, and removeBatchListenerForComments reaches only the newest.
        batchLiveCommentsListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                List<LiveComment> liveComments = new ArrayList<>();
                // An empty node yields an empty list, which is still delivered.
                for (DataSnapshot child : snapshot.getChildren()) {
                    liveComments.add(mapLiveComment(child));
                }

                getLiveCommentsReference().removeEventListener(this);

                if (listener != null) {
                    listener.onLiveCommentsReceived(liveComments);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                getLiveCommentsReference().removeEventListener(this);

                if (listener != null) {
                    listener.onLiveCommentsReadError(error.toException());
                }
            }
        };

        // limitToLast keeps the last children by key order, so a limit of 20 returns at most 20
        // comments.
        getLiveCommentsReference()
                .limitToLast(limit)
                .addListenerForSingleValueEvent(batchLiveCommentsListener);
    }

    /**
     * Attach an event listener for additions to the live comments endpoint.
     * The listener remains attached until manually removed.
     *
     * @param limit Limit before retrieving.
     * @param listener Callback for success event.
     */
    public void attachUpdatesListenerForLiveComments(int limit, CommentsUpdatesListener listener) {
        // One child listener is reused: on later calls it is detached, pointed at the new callback
        // and re-added, so the old callback stops receiving comments.
        if (liveCommentEventListener == null) {
            liveCommentEventListener = new LiveCommentEventListener(listener);
        } else {
            getLiveCommentsReference().removeEventListener(liveCommentEventListener);
            liveCommentEventListener.setListener(listener);
        }

        // A child listener first reports every existing child within the limit as added and then
        // each new one, so the callback sees up to limit older comments before live ones.
        getLiveCommentsReference()
                .limitToLast(limit)
                .addChildEventListener(liveCommentEventListener);
    }

    public void removeUpdatesListenerForComments() {
        if (liveCommentEventListener != null) {
            getLiveCommentsReference().removeEventListener(liveCommentEventListener);
            // Clearing the field makes the next attach create a fresh listener.
            liveCommentEventListener = null;
        }
    }

    public void removeBatchListenerForComments() {
        if (batchLiveCommentsListener != null) {
            getLiveCommentsReference().removeEventListener(batchLiveCommentsListener);
            batchLiveCommentsListener = null;
        }

    }

	/**
	 * Uses its own listener object beside liveStreamStatusListener, so both callbacks can observe
	 * the status node at once; a later call detaches the previous object first.
	 */
	public void attachListenerToStreamStatusForLiveBroadcast(LiveStreamTimestampListener listener) {
        if (liveBroadcastStatusListener != null) {
            getStreamStatusReference().removeEventListener(liveBroadcastStatusListener);
        }
        liveBroadcastStatusListener = new TimeStampValueEventListener(listener);
        getStreamStatusReference().addValueEventListener(liveBroadcastStatusListener);
	}

    /**
     * Builds a comment from the snapshot key plus the msg, ts and owner children and the optional
     * giftIdx and mentions children; an absent msg child gives null.
     */
    private LiveComment mapLiveComment(DataSnapshot snapshot) {
        LiveComment liveComment = new LiveComment();
        liveComment.setId(snapshot.getKey());

        liveComment.setMsg(snapshot.child("msg").getValue(String.class));
        liveComment.setTs(snapshot.child("ts").getValue(Long.class));

        DataSnapshot ownerCommenter = snapshot.child("owner");
        liveComment.setOwner(mapCommenter(ownerCommenter));

        if (snapshot.hasChild("giftIdx")) {
            // giftIdx is read as a string and parsed, so a non-numeric value throws
            // NumberFormatException out of the mapping.
            int giftIdx = Integer.parseInt(snapshot.child("giftIdx").getValue(String.class));
            liveComment.setGift(WalletManager.INSTANCE.giftWith(giftIdx));
        }

        if (snapshot.hasChild("mentions")) {
            List<Commenter> mentions = new ArrayList<>();
            // Each mention is mapped like the owner, in the node's order.
            for (DataSnapshot mention : snapshot.child("mentions").getChildren()) {
                mentions.add(mapCommenter(mention));
            }
            liveComment.setMentions(mentions);
        }

        return liveComment;
    }

    private Commenter mapCommenter(DataSnapshot snapshot) {
        Commenter commenter = new Commenter();
        commenter.setAvatarUrl(snapshot.child("avatarUrl").getValue(String.class));
        commenter.setFirstName(snapshot.child("firstName").getValue(String.class));
        commenter.setLastName(snapshot.child("lastName").getValue(String.class));
        commenter.setUsername(snapshot.child("username").getValue(String.class));

        // id and roleId may be stored as strings or numbers; a number such as 42 comes back as a
        // Long and becomes "42", while a missing child becomes the string "null" through
        // String.valueOf.
        Object id = snapshot.child("id").getValue();
        Object roleId = snapshot.child("roleId").getValue();
        if (id instanceof String) {
            commenter.setId((String) id);
        } else {
            commenter.setId(String.valueOf(id));
        }

        if (roleId instanceof String) {
            commenter.setRoleId((String) roleId);
        } else {
            commenter.setRoleId(String.valueOf(roleId));
        }

        return commenter;
    }

    public interface InitialLiveCommentsListener {
        void onLiveCommentsReceived(List<LiveComment> comments);
        void onLiveCommentsReadError(Exception exception);
    }

    public interface CommentsUpdatesListener {
        void onNewCommentAdded(LiveComment comment);
    }

    /**
     * Forwards only additions to its callback, with no null check on it; changes, removals, moves
     * and cancellations are ignored.
     */
    private class LiveCommentEventListener implements ChildEventListener {

        private CommentsUpdatesListener listener;

        public LiveCommentEventListener(CommentsUpdatesListener listener) {
            this.listener = listener;
        }

        public void setListener(CommentsUpdatesListener listener) {
            this.listener = listener;
        } 

        @Override
        public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            listener.onNewCommentAdded(mapLiveComment(snapshot));
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {}

        @Override
        public void onChildRemoved(@NonNull DataSnapshot snapshot) {}

        @Override
        public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {}

        @Override
        public void onCancelled(@NonNull DatabaseError error) {}
    }
}
