/*
 * Realm-stored photo with an id read from JSON key id, a url and a ratio. It builds sized image
 * urls either from a width the caller gives or through Utils.
 */
package com.talnotec.app.data.models.response.homefeed;

import com.google.gson.annotations.SerializedName;
import com.talnotec.app.utility.Utils;

import io.realm.RealmObject;

public class Photo extends RealmObject {

    @SerializedName("id")
    private String stringId;

    private String url;

    private float ratio;

    public Photo() {
    }

    public String getStringId() {
        return stringId;
    }

    /**
     * Appends the width as a query parameter, so the url must already have a query string; for
     * example, img?id=1 with width 300 gives img?id=1&w=300.
     */
    public String getUrl(int width) {
        return url + "&w=" + width;
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * Inverse of ratio: 0.5 gives 2.0, and a zero ratio gives float Infinity instead of throwing.
     */
    public float getTrueRatio() {
        return 1f / ratio;
    }

    public String widthSpecificPhotoUrl() {
        return Utils.appendWidthToImageUrl(url);
    }
}
