/*
 * Holds the post that heads a comments list as a CommentItemObject, so one list can carry both the
 * post and its comments. The constructor sets the identity, owner, text, media, time, rate and
 * report count once. Afterwards only the like count, comment count, liked flag and expanded flag
 * can change through setters, so a screen can update them in place. isFanPost is a public field
 * the constructor never sets, so it stays false until a caller assigns it.
 */
package com.talnotec.app.main.comments.data;

import com.talnotec.app.data.models.response.homefeed.CommentItemObject;
import com.talnotec.app.data.models.response.homefeed.Photo;
import com.talnotec.app.data.models.response.homefeed.User;
import com.talnotec.app.data.models.response.homefeed.Video;

import io.realm.RealmList;

/**
 * The post shown as the header of its comments list.
 */
public class PostItemFromComments implements CommentItemObject {

    private final String id;
    private final User owner;
    private long likesNumber;
    private final String msg;
    private final RealmList<Photo> photos;
    private final RealmList<Video> videos;
    private final long ts;
    private long commentsNumber;
    private boolean userLiked;
    private final String rate;
    private final int reports;
    /**
     * Not a constructor argument: it is false on every new instance and changes only through
     * setBlockedContentExpanded.
     */
    private boolean blockedContentExpanded;
    public boolean isFanPost;

    public PostItemFromComments(String id, User owner, long likesNumber, String msg, RealmList<Photo> photos,
                                RealmList<Video> videos, long ts, long commentsNumber, boolean userLiked,
                                String rate, int reports) {
        this.id = id;
        this.owner = owner;
        this.likesNumber = likesNumber;
        this.msg = msg;
        // The constructor stores the lists by reference, and getPhotos and getVideos return those
        // same objects.
        this.photos = photos;
        this.videos = videos;
        this.ts = ts;
        this.commentsNumber = commentsNumber;
        this.userLiked = userLiked;
        this.rate = rate;
        this.reports = reports;
    }

    public String getId() {
        return id;
    }

    public User getOwner() {
        return owner;
    }

    public long getLikesNumber() {
        return likesNumber;
    }

    public void setLikesNumber(long likesNumber) {
        this.likesNumber = likesNumber;
    }

    public String getMsg() {
        return msg;
    }

    public RealmList<Photo> getPhotos() {
        return photos;
    }

    public RealmList<Video> getVideos() {
        return videos;
    }

    public long getTs() {
        return ts;
    }

    public long getCommentsNumber() {
        return commentsNumber;
    }

    public void setCommentsNumber(long commentsNumber) {
        this.commentsNumber = commentsNumber;
    }

    public boolean getUserLiked() {
        return userLiked;
    }

    public void setUserLiked(boolean userLiked) {
        this.userLiked = userLiked;
    }

    public String getRate() {
        return rate;
    }

    public int getReports() {
        return reports;
    }

    public boolean isBlockedContentExpanded() {
        return blockedContentExpanded;
    }

    public void setBlockedContentExpanded(boolean blockedContentExpanded) {
        this.blockedContentExpanded = blockedContentExpanded;
    }
}
