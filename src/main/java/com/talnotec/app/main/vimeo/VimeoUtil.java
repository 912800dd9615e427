package com.talnotec.app.main.vimeo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VimeoUtil {

    /**
     * The trailing \S* extends a match to the next whitespace, so getVimeoUrl returns the whole
     * link.
     */
    private static final Pattern VIMEO_URL_PATTERN =
            Pattern.compile("(https?://)?(www\\.|player\\.)?vimeo\\.com/(video/)?(\\d+)\\S*", Pattern.CASE_INSENSITIVE);

    public static boolean isVimeo(String url) {
        // find matches anywhere, so text that only contains a link also counts.
        return url != null && VIMEO_URL_PATTERN.matcher(url).find();
    }

    /** The first Vimeo link in the text, null if there is none. */
    public static String getVimeoUrl(String text) {
        if (text == null) return null;
        Matcher matcher = VIMEO_URL_PATTERN.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    static String getVimeoVideoId(String url) {
        if (url == null) return null;
        Matcher matcher = VIMEO_URL_PATTERN.matcher(url);
        return matcher.find() ? matcher.group(4) : null;
    }
}
