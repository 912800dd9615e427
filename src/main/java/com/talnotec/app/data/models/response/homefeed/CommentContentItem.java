/*
 * Comment entry implementing CommentItemObject, with mutable fields for text, likes, author and
 * mentioned users. The report count can only be written, and shouldShowOffensiveLabel reads it by
 * comparing it with a shared threshold. blockedContentExpanded is local view state that Gson never
 * maps to JSON.
 */
package com.talnotec.app.data.models.response.homefeed;

import com.talnotec.app.utility.Constants;

import java.util.List;

public class CommentContentItem implements CommentItemObject {

    private String id;

    private String msg;

    private int likes;

    private boolean liked;

    private long ts;

    private int reports;

    private User user;

    private List<User> mentions;

    /**
     * Declared transient so Gson neither reads nor writes it; it starts false on every
     * deserialized item, and only the setter changes it.
     */
    private transient boolean blockedContentExpanded;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    /**
     * No getter exists; only shouldShowOffensiveLabel reads this count.
     */
    public void setReports(int reports) {
        this.reports = reports;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<User> getMentions() {
        return mentions;
    }

    public void setMentions(List<User> mentions) {
        this.mentions = mentions;
    }

    public boolean isBlockedContentExpanded() {
        return blockedContentExpanded;
    }

    public void setBlockedContentExpanded(boolean blockedContentExpanded) {
        this.blockedContentExpanded = blockedContentExpanded;
    }

    /**
     * True once reports reaches the threshold; with a threshold of 3, for example, 2 reports give
     * false and 3 or 4 give true.
     */
    public boolean shouldShowOffensiveLabel() {
        return reports >= Constants.REPORTS_THRESHOLD;
    }
}
