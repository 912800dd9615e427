package com.talnotec.app.main.youtube;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeUtil {

    private static final Pattern YOUTUBE_URL_PATTERN =
            Pattern.compile("(https?://)?(www\\.|m\\.)?(youtube\\.com|youtu\\.be)/\\S+", Pattern.CASE_INSENSITIVE);
    private static final Pattern VIDEO_ID_PATTERN =
            Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/v/|/shorts/)([\\w-]{11})");

    /** The 11 characters id of the video a YouTube link points at, null if there is none. */
    public static String getYoutubeVideoId(String url) {
        if (url == null) return null;
        Matcher matcher = VIDEO_ID_PATTERN.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** The first YouTube link in the text, null if there is none. */
    public static String getYoutubeString(String text) {
        if (text == null) return null;
        Matcher matcher = YOUTUBE_URL_PATTERN.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    public static boolean isYoutubeVideoLink(String url) {
        return getYoutubeVideoId(url) != null;
    }
}
