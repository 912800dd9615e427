/*
 * Live comment with text, owner, an optional gift and mentioned commenters, plus a shouldAnimate
 * flag. Equality and hashing use only the id, so hash-based collections treat two objects with the
 * same id as one comment.
 */
package com.talnotec.app.data.models.response.live;

import java.util.List;

public class LiveComment {

    private String id;

    private String msg;

    private long ts;

    private Commenter owner;

    private Gift gift;

    private List<Commenter> mentions;

    /**
     * Public and also exposed through accessors; it is not transient, so Gson maps it like any
     * other field.
     */
    public boolean shouldAnimate;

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

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public Commenter getOwner() {
        return owner;
    }

    public void setOwner(Commenter owner) {
        this.owner = owner;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public List<Commenter> getMentions() {
        return mentions;
    }

    public void setMentions(List<Commenter> mentions) {
        this.mentions = mentions;
    }

    public boolean shouldAnimate() {
        return shouldAnimate;
    }

    public void setShouldAnimate(boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }

    /**
     * Equal only when this comment's id is non-null and matches the other's id, whatever the
     * message, owner or flags hold.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof LiveComment && id != null && id.equals(((LiveComment) other).id);
    }

    /**
     * A null id hashes to 0, and otherwise the id's hash is used, which keeps equal comments in
     * the same bucket.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
