/*
 * Gathers app-wide constant values in one fields-only class: bundle, intent and preference keys,
 * request form field names, MIME types, font file names, length and size limits, and time spans in
 * milliseconds. Values are compiled into their callers, except GIFTS_ADDITIONAL_SIZE, which is
 * computed when the class is first initialised.
 */
package com.talnotec.app.utility;

import com.talnotec.app.ExtensionsKt;

public class Constants {

    public static final String EMPTY = "";
    /* App */
    public static final String RESET_PASSWORD = "password_reset";
    public static final String SIGNUP = "signup";
    public static final String SCREEN_LOG = "screenLog";
    public static final String PAGE_DIRECTION_NEXT = "next";
    public static final String PAGE_DIRECTION_PREV = "prev";
    /**
     * TYPE_POST, POST and POST_KEY all hold "post", so a check against any one of them matches the
     * same value.
     */
    public static final String TYPE_POST = "post";
    public static final String TYPE_VIDEO = "video";
    public static final String THUMBNAIL = "thumbnail";
    public static final String VIDEO_ID = "videoId";
    /* Common strings */
    public static final String ID = "id";
    public static final String URI = "uri";
    public static final String AVATAR = "avatar";
    public static final String TYPE = "type";
    public static final String RATIO = "ratio";
    public static final String ASSET_ID = "assetId";
    public static final String POST = "post";
    public static final String SHOULD_OPEN_SUBSCRIPTION = "open_subscriptions";
    public static final String NEGATIVE_ONE = "-1";
    /**
     * Used as a request code, so it must stay distinct from other request codes used by the same
     * screen.
     */
    public static final int REQUEST_CODE_OPEN_SUBSCRIPTIONS = 3;
    public static final int MIN_NAME_LENGTH = 3;
    /**
     * A delay before running a mention search; the unit is not stated here.
     */
    public static final int MENTIONS_SEARCH_DELAY = 500;
    public static final String SPACE_CHARACTER = " ";
    public static final String MENTION_TRIGGER = "@";
    public static final int EMAIL_CODE_LENGTH = 4;
    public static final int DEFAULT_POST_FEED_TEXT_LENGTH = 150;
    public static final int IMAGE_BLUR_RADIUS = 20;
    public static final String FROM_POST = "fromPost";
    /**
     * Leading and trailing slashes let the value be appended directly to a base directory path.
     */
    public static final String NEW_POST_CACHE_DIR = "/newpost/";
    public static final String POST_KEY = "post";
    /* Bundle params */
    public static final String POST_DELETED = "post_deleted";
    public static final String IS_FAN_EXTRA = "is_fan_extra";
    public static final String EXTRA_ALBUM_ID = "album_id";
    /* Error messages */
    public static final String TRY_AGAIN = "Please try again later.";
    //event bus params
    public static final String OPEN_FUZZY_SCREEN = "open_fuzzy_screen";

    /* Intent filters */
    public static final String BROADCAST_MUSIC_PLAYBACK_ACTION = "broadcast_music_playback_state_change";
    public static final String BROADCAST_APPLICATION_DATA = "broadcast_aplication_data";
    public static final String EXTRA_COMMAND = "extra_command";
    public static final String EXTRA_MINUTES = "extra_minutes";
    public static final String EXTRA_SECONDS = "extra_seconds";
    public static final String EXTRA_SERVICE_BUNDLE = "extra_service_bundle";
    public static final String EXTRA_IMAGE_URL = "extra_image_url";
    /**
     * COMMAND_UPDATE_COUNTDOWN, COMMAND_DISPLAY_BROADCAST_BANNER and COMMAND_DISPLAY_LIVE_NOW
     * (1000, 1001, 1002) must stay distinct because they share the EXTRA_COMMAND key.
     */
    public static final int COMMAND_UPDATE_COUNTDOWN = 1000;
    public static final int COMMAND_DISPLAY_BROADCAST_BANNER = 1001;
    public static final int LIVE_COMMENTS_CONTENT_INPUT_MAX_LENGTH = 150;
    public static final int COMMAND_DISPLAY_LIVE_NOW = 1002;
    public static final long TIME_BETWEEN_LIVE_COMMENT_REFRESH = 10000;
    public static final String EXTRA_MUSIC_STATE = "extra_music_state";
    public static final String USER_STATUS = "user_status";
    public static final String USER_ID = "user_id";
    /**
     * The wildcard subtype accepts any image format, while CONTENT_TYPE_PHOTO_JPEG names a single
     * one.
     */
    public static final String CONTENT_TYPE_PHOTO_ANY = "image/*";
    public static final String CONTENT_TYPE_PHOTO_JPEG = "image/jpeg";
    public static final String CONTENT_TYPE_VIDEO = "video/mp4";
    public static final String FONT_NAME_ROBOTO_REGULAR = "Roboto-Regular.ttf";
    public static final String FONT_NAME_ROBOTO_MEDIUM = "Roboto-Medium.ttf";
    public static final String FONT_NAME_ROBOTO_BOLD = "Roboto-Bold.ttf";
    public static final String FONT_NAME_LATO_BOLD = "Lato-Bold.ttf";
    public static final String TRACK_FORMAT_MP3 = ".mp3";
    public static final String TRACK_FORMAT_AAC = ".aac";
    /**
     * A float ratio; NO_IMAGE_RATIO (0) and SQUARE_ASPECT_RATIO (1) are the other fixed ratio
     * values.
     */
    public static final float DEFAULT_IMAGE_THUMBNAIL_RATIO = 0.4f;
    public static final int CONTENT_INPUT_MAX_LENGTH = 1500;
    public static final int DEFAULT_NUMBER_OF_LINES_TO_SHOW = 3;
    /**
     * Display text for a count too large to show in full.
     */
    public static final String TRUNCATED_NOTIFICATION_NUMBER = "99+";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000, computed in int arithmetic; it fits because it is below
     * Integer.MAX_VALUE.
     */
    public static final long dayInMilli = 24 * 60 * 60 * 1000;
    /**
     * Exactly twelve times monthInMilli: 12 × 2,630,016,000 = 31,560,192,000.
     */
    public static final long yearInMilli = 31560192000L;
    /**
     * 2,630,016,000 ms is about 30.44 days.
     */
    public static final long monthInMilli = 2630016000L;
    public static final long hourInMilli = 60 * 60 * 1000;
    public static final long minuteInMilli = 60 * 1000;
    public static final long secondInMilli = 1000;
    public static final float NO_IMAGE_RATIO = 0;
    public static final float SQUARE_ASPECT_RATIO = 1;
    public static final String APP_RUNS_COUNT = "0";
    public static final String MEDIA_RATIO_KEY = "MEDIA_RATIO";
    public static final String USER_DETAILS_KEY = "userDetails";
    public static final String FRB_TOKEN_KEY = "firebaseToken";
    public static final String FCM_TOPIC_ALL = "fcm_topic_all";
    public static final String FCM_TOPIC_ARTIST = "fcm_topic_artist";
    public static final String GOOGLE_PLATFORM = "google";
    /**
     * The same text as Android's connectivity-change broadcast action, kept here as a plain
     * string.
     */
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String FRB_TOKEN_REGISTERED_KEY = "firebaseTokenRegistered";
    /**
     * The trailing [] follows the multipart form convention for repeated fields, so several photos
     * can be sent under one field name; the three fields below use the same pattern.
     */
    public static final String ATTACH_PHOTOS_ARRAY = "attach[photo][]";
    public static final String DELETE_PHOTOS_ARRAY = "delete[photo][]";
    public static final String ATTACH_VIDEOS_ARRAY = "attach[video][]";
    public static final String DELETE_VIDEOS_ARRAY = "delete[video][]";
    public static final int REPORTS_THRESHOLD = 10;
    public static final int GIFTS_PER_ROW = 4;
    /**
     * Because the field is static final, the 38 dp conversion happens once, when Constants is
     * first initialised.
     */
    public static final int GIFTS_ADDITIONAL_SIZE = ExtensionsKt.getDpToPx( 38);
    public static final String PENDING_PURCHASE_IDS = "pendingPurchaseIds";
    public static final String SHARED_FILE = "private_file";
    public static final String MEDIA_TYPE_FORM_MULTIPART = "multipart/form-data";
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, or 30 minutes.
     */
    public static final long GET_APP_ENV_INTERVAL = 30 * 60 * 1000;
    /**
     * PREMIUM_CONTENT_RATE and PREMIUM_CONTENT_RATE_INT hold the same rate as text and as an int;
     * FREE_CONTENT_RATE is the text form of a zero rate.
     */
    public static final String PREMIUM_CONTENT_RATE = "1";
    public static final String FREE_CONTENT_RATE = "0";
    public static final int PREMIUM_CONTENT_RATE_INT = 1;
    public static final String LAST_APP_ENVIRONMENT_TS_KEY = "lastAppEnvTs";
    public static final String HOME_WALL_BUTTON_TEXT = "home_wall_button_text";
    public static final String HOME_WALL_BUTTON_URI = "home_wall_button_uri";
    public static final int MINIMUM_PASSWORD_LENGTH = 6;
    public static final String CONFIRMATION_CODE = "confirmationCode";
    public static final String AGENT_URL_KEY = "agentUrl";
    public static final String TALNOTEC_SERVICE_KEY = "Talnotec";
    public static final String APPLE_SERVICE_KEY = "Apple Music";
    public static final String GOOGLE_SERVICE_KEY = "Google Music";
    public static final String SPOTIFY_SERVICE_KEY = "Spotify";
    public static final String LIVE_STREAM_ENDED = "live_stream_ended";
    public static final String PUSH_NOTIFICATIONS_ENABLED = "push_notification_enabled";
    /**
     * 1024 × 1024 bytes; ProgressDialogHelper divides by it to show sizes in MB.
     */
    public static final long bytesInMegabyte = 1048576;
    public static final int MAX_UPLOAD_FILE_SIZE = 30;
    /**
     * 30 × 18 = 540, the same multiplier base as MAX_UPLOAD_FILE_SIZE; neither line states a unit.
     */
    public static final int MAX_UNCOMPRESSED_FILE_SIZE = 30 * 18;
}
