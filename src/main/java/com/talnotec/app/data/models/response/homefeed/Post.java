/*
 * A feed post stored in Realm, keyed by id, with its owner, text, timestamp, counters, rating,
 * report count and photo and video lists. It can be built empty or copied from a post received on
 * the comments screen. The helper methods treat the last photo or video as the post's media and
 * derive from it whether the media is a photo or video, whether it was deleted and whether the
 * post is premium. A report count at or above a threshold marks the post as offensive.
 */
package com.talnotec.app.data.models.response.homefeed;

import com.talnotec.app.main.comments.data.PostItemFromComments;
import com.talnotec.app.utility.Constants;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class Post extends RealmObject {

    /**
     * Realm primary key, so one stored row per id.
     */
    @PrimaryKey
    private String id;

    private User owner;

    private String msg;

    private long ts;

    private long likes;

    private long comments;

    private boolean liked;

    private String rate;

    private int reports;

    private RealmList<Photo> photos;

    private RealmList<Video> videos;

    /**
     * Public and read or written through the realmGet$ and realmSet$ pair; the copy constructor
     * never sets it, so a copied post starts with false.
     */
    public boolean fanPost;

    @Ignore
    public transient boolean blockedContentExpanded;

    public Post() {
    }

    /**
     * Copies field by field; fanPost is not among them and keeps its default.
     */
    public Post(PostItemFromComments post) {
        this.id = post.getId();
        this.owner = post.getOwner();
        this.likes = post.getLikesNumber();
        this.msg = post.getMsg();
        this.photos = post.getPhotos();
        this.videos = post.getVideos();
        this.ts = post.getTs();
        this.comments = post.getCommentsNumber();
        this.liked = post.getUserLiked();
        this.rate = post.getRate();
        this.reports = post.getReports();
        this.blockedContentExpanded = post.isBlockedContentExpanded();
    }

    public String realmGet$id() {
        return id;
    }

    public User realmGet$owner() {
        return owner;
    }

    public boolean realmGet$liked() {
        return liked;
    }

    public boolean realmGet$fanPost() {
        return fanPost;
    }

    public void realmSet$fanPost(boolean fanPost) {
        this.fanPost = fanPost;
    }

    public String getId() {
        return id;
    }

    public User getOwner() {
        return owner;
    }

    public String getMsg() {
        return msg;
    }

    public long getTs() {
        return ts;
    }

    public long getLikes() {
        return likes;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public long getComments() {
        return comments;
    }

    public void setComments(long comments) {
        this.comments = comments;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getRate() {
        return rate;
    }

    public int getReports() {
        return reports;
    }

    public RealmList<Photo> getPhotos() {
        return photos;
    }

    public RealmList<Video> getVideos() {
        return videos;
    }

    public boolean isBlockedContentExpanded() {
        return blockedContentExpanded;
    }

    /**
     * True only for a non-null, non-empty list; mediaIsVideo works the same way on videos.
     */
    public boolean mediaIsPhoto() {
        return photos != null && !photos.isEmpty();
    }

    public boolean mediaIsVideo() {
        return videos != null && !videos.isEmpty();
    }

    /**
     * Returns the last element as the post's photo, or null when there are none; getLastVideo does
     * the same for videos.
     */
    public Photo getLastPhoto() {
        return mediaIsPhoto() ? photos.get(photos.size() - 1) : null;
    }

    public Video getLastVideo() {
        return mediaIsVideo() ? videos.get(videos.size() - 1) : null;
    }

    public boolean isMediaDeleted() {
        // Only a video can count as deleted, so a photo-only post never does; mediaIsVideo is
        // checked first so getLastVideo is never null here.
        return mediaIsVideo() && getLastVideo().isContentDeleted();
    }

    public boolean isPremiumOrContainsPremiumMedia() {
        // The constant is the receiver of equals, so a null rate, on the post or on the video,
        // simply yields false.
        return Constants.PREMIUM_CONTENT_RATE.equals(rate)
                || (mediaIsVideo() && Constants.PREMIUM_CONTENT_RATE.equals(getLastVideo().getRate()));
    }

    public boolean shouldShowOffensiveLabel() {
        // The label shows once the report count reaches the threshold, not only once it exceeds
        // it.
        return reports >= Constants.REPORTS_THRESHOLD;
    }
}
