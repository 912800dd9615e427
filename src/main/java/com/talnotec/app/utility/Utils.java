/*
 * Static helpers for an Android app with no instance state. They cover keyboard handling,
 * screen-based image sizing and blurred loading through Fresco, resource lookups, URL detection
 * and clickable link spans, readable messages from network exceptions, number and duration
 * formatting, notifications, and role and subscription checks. The only shared state is the suffix
 * map filled once in the static initializer, the precompiled URL patterns and the public mutable
 * flag. Some helpers chain: findIfContainsUrls produces the ranges that buildLinkSpannable styles;
 * setWallPostText relies on isShowMoreRequired and getLineArrayForString; loadBlurImage sizes its
 * view through expectedBlurredImageSize.
 */
package com.talnotec.app.utility;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.exifinterface.media.ExifInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.R;
import com.talnotec.app.common.UrlIndexes;
import com.talnotec.app.data.models.response.homefeed.Post;
import com.talnotec.app.data.models.response.homefeed.User;
import com.talnotec.app.data.models.response.live.AlreadyInitiatedStreamResponse;
import com.talnotec.app.dialogs.ErrorDialog;
import com.talnotec.app.fcm.NotificationType;
import com.talnotec.app.fcm.TalnoTecFirebaseMessagingService;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.main.billing.IapResponse;
import com.talnotec.app.main.homefeed.makepost.PostBundleBuilder;
import com.talnotec.app.main.navigation.NavigationRouter;
import com.talnotec.app.network.RetrofitException;
import com.talnotec.app.sharedpreferences.PersistedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

public class Utils {

    /**
     * Matches a live-video file URL: the fixed prefix, then any run of word characters, then the
     * mp4 ending; getRegExMatch can use it to pull such a URL out of text.
     */
    public static final String LIVE_VIDEO_REGEX = "(https:\\/\\/static.cdn-host.example\\/videos\\/live\\/)\\w*(.mp4)";

    /**
     * The CRLF pair is listed before the single characters so the alternation consumes a Windows
     * line break as one separator rather than two.
     */
    private static final String NEW_LINE_REGEX_PATTER = "\r\n|\r|\n";

    public static boolean COMMENTS_EDGE;

    public static String getArtistIconUrl(Context context) {
        // Joins the resource prefix, the literal number 170 and the resource file suffix with no
        // separators, so both resources must carry any slashes or dots themselves.
        return getStringValue(R.string.artist_icon_url, context) + 170 +
                getStringValue(R.string.artist_icon_file_type, context);
    }

    private static final String SHARE_POST = "/share/post/";
    private static final Pattern HTTP_PATTERN = Pattern.compile("(https?://)", Pattern.CASE_INSENSITIVE);
    private static final Pattern URL_PATTERN = Pattern.compile("(https?://\\S*)|(www\\.\\S*)", Pattern.CASE_INSENSITIVE);
    /**
     * A sorted map is needed because getKNotation uses floorEntry to pick the largest power of a
     * thousand not above the value.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();
    private static final int ARTIST_BUNDLE_PREFIX_LENGTH = 11;

    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Builds scheme + host + "/share/post/" + id; getStringValue throws if either resource is
     * empty, so a misconfigured build fails here rather than producing a partial link.
     */
    public static String getPostUrlLink(Context context, String postId) {
        return getStringValue(R.string.url_scheme, context)
                + getStringValue(R.string.share_url_host, context)
                + SHARE_POST
                + postId;
    }

    public static boolean checkIfValidEmail(String email) {
        Pattern pattern = Pattern
                .compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.["
                        + "0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\."
                        + ")+[a-zA-Z]{2,}))$", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(email).matches();
    }

    public static String md5Hash(String s) {
        MessageDigest m;
        try {
            // Each call asks for a fresh digest, so no digest object is shared between threads.
            m = MessageDigest.getInstance("MD5");
            m.reset();
            // String.getBytes() uses the platform default charset, so the hash of non-ASCII text
            // depends on that charset.
            m.update(s.getBytes());
            byte[] digest = m.digest();

            final int byteArrayLength = digest.length;

            // Two hex characters per byte, hence the doubled capacity.
            StringBuilder builder = new StringBuilder(byteArrayLength << 1);

            for (int i = 0; i < byteArrayLength; i++) {
                // Masking with 0xf0 before shifting drops the sign bits a negative byte would
                // carry; for byte 0xAB this appends 'a' then 'b'.
                builder.append(Character.forDigit((digest[i] & 0xf0) >> 4, 16));
                builder.append(Character.forDigit(digest[i] & 0x0f, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Callers get null instead of a hash when the algorithm is unavailable.
            return null;
        }
    }

    public static boolean isRoleArtistOrManager(long roleId) {
        // Role 5 or 7 count as artist or manager; the boxed Long is unboxed for the comparison, so
        // this is a numeric check.
        return Long.valueOf("5") == roleId
                || Long.valueOf("7") == roleId;
    }

    public static boolean isRoleArtistOrManager(String roleId) {
        return "5".equals(roleId)
                || "7".equals(roleId);
    }

    //Role 5 is artist
    public static boolean isRoleArtist(String roleId) {
        return "5".equals(roleId);
    }

    //Role 7 is Manager
    public static boolean isRoleManager(String roleId) {
        return "7".equals(roleId);
    }

    /**
     * Method used to hide keyboard
     */
    public static void hideSoftInput(Activity activity) {
        // The focused view supplies the window token; with nothing focused there is no token and
        // the keyboard is left as it is.
        View view = activity.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
        }
    }

    /**
     * Method for setting up the UI when any view other than edit text is touched
     */
    public static void setupUI(View view, final Activity activity) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            // Returning false from the listener lets the touch continue to the view's own handling
            // after the keyboard is hidden.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftInput(activity);
                    return false;
                }
            });
        }

        // If root is ViewGroup, apply recursively to all child views.
        if (view instanceof ViewGroup) {
            // Recursion walks the whole subtree, so every non-EditText descendant gets its own
            // listener; views added after this call are not covered.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView, activity);
            }
        }
    }

    public static String removeUrl(String content, String url) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(url)) {
            // Removes every occurrence of the URL, not just the first.
            content = content.replace(url, "");
            // If only whitespace is left, it is collapsed to the empty string so callers can treat
            // the text as empty; otherwise surrounding spaces are kept.
            if (content.matches("^\\s*$")) {
                content = content.replaceAll("\\s+", "");
            }
        }

        return content;
    }

    public static int getRotateDegrees(InputStream inputStream) {
        try {
            // Any orientation other than the three rotations, including mirrored ones, falls
            // through to 0, as does a stream that cannot be read.
            ExifInterface exif = new ExifInterface(inputStream);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (IOException e) {
            TalnoTecLogger.e("Utils", e.getMessage(), e);
        }

        return 0;
    }

    public static int getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public static int getScreenWidth() {
        // Uses the system resources, which describe the device display rather than any activity
        // window, so split-screen or multi-window sizes are not reflected.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Ratio is treated as height over width and must be non-null, since it is unboxed in the
     * comparison.
     */
    public static FrameLayout.LayoutParams expectedThumbnailSize(Float ratio) {
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(0, 0);
        // Wide or square media fills the screen width: on a 1080 px wide screen a ratio of 0.5
        // gives 1080 x 540.
        if (ratio <= 1f) {
            mLayoutParams.width = Utils.getScreenWidth();
            mLayoutParams.height = (int) (mLayoutParams.width * ratio);
        } else {
            // Tall media is capped at 40% of screen height and narrowed to keep the ratio: screen
            // height 2000 and ratio 2 give height 800 and width 400.
            mLayoutParams.height = (int) (Utils.getScreenHeight() * 0.4f);
            mLayoutParams.width = (int) (mLayoutParams.height / ratio);
        }
        return mLayoutParams;
    }

    public static FrameLayout.LayoutParams expectedBlurredImageSize(Float ratio) {
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(0, 0);
        mLayoutParams.width = Utils.getScreenWidth();
        // Unlike the thumbnail, the blurred background always spans the full width, so for tall
        // media it fills the space beside the narrowed thumbnail at the same 40% height.
        mLayoutParams.height = ratio <= 1f ? (int) (mLayoutParams.width * ratio) :
                (int) (Utils.getScreenHeight() * 0.4f);

        return mLayoutParams;
    }

    public static void loadBlurImage(String url, Float ratio, SimpleDraweeView simpleDraweeView) {
        Uri imageUri = Uri.parse(url);
        FrameLayout.LayoutParams layoutParams = expectedBlurredImageSize(ratio);

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setPostprocessor(new IterativeBoxBlurPostProcessor(Constants.IMAGE_BLUR_RADIUS))
                .build();
        // Passing the old controller lets Fresco reuse it instead of building a new one each time
        // the view is rebound.
        AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(simpleDraweeView.getController())
                .build();
        simpleDraweeView.setLayoutParams(layoutParams);
        simpleDraweeView.setController(mDraweeController);
    }

    public static void copyTextToClipboard(Context context, String text) {
        // The clipboard is taken from the application instance, while the label and toast text
        // come from the passed context.
        ClipboardManager clipboard = (ClipboardManager) TalnoTecApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(getStringValue(R.string.text_key, context), text);
        clipboard.setPrimaryClip(clipData);
        Toast.makeText(context, getStringValue(R.string.text_copied_to_clipboard, context), Toast.LENGTH_SHORT).show();
    }

    public static void openUrlInDefaultBrowser(Context context, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // No ActivityNotFoundException handling here, unlike goToAppGooglePlayStore, so a device
        // with no handler for the URL throws.
        context.startActivity(browserIntent);
    }

    public static String getRegExMatch(String regEx, String s) {
        String result = null;
        // Returns the first case-insensitive match of regEx in s, or null when s is null or
        // nothing matches; the pattern is compiled on every call.
        if (s != null) {
            Pattern pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(s);
            try {
                if (matcher.find()) {
                    result = s.substring(matcher.start(), matcher.end());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String getLiveVideoName(String url) {
        // Strips the CDN origin, leaving the path starting with a slash; a URL from another origin
        // is returned unchanged.
        return url.replace("https://static.cdn-host.example", "");
    }

    public static String getErrorMessageOrDefault(String message, int defaultMessage, Context context) {
        // Falls back to the string resource for both null and empty messages.
        if (message == null || TextUtils.isEmpty(message)) {
            return getStringValue(defaultMessage, context);
        }
        return message;
    }

    public static String errorMessage(Throwable throwable) {
        if (throwable instanceof RetrofitException) {
            RetrofitException retrofitException = (RetrofitException) throwable;

            // -1 marks a missing response; it later falls into the detailed branch because it is
            // below zero.
            int errorCode = -1;
            if (retrofitException.getResponse() != null && retrofitException.getResponse().code() != -1) {
                errorCode = retrofitException.getResponse().code();
            }

            String errorUrlPath = retrofitException.getUrl();
            URL url = null;
            try {
                // If the failing URL cannot be parsed, the raw URL string is kept for the detail
                // text instead of only its path.
                url = new URL(errorUrlPath);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            if (url != null) {
                errorUrlPath = url.getPath();
            }

            String errorMessage = throwable.getLocalizedMessage();
            // Codes 0 to 499 return just the exception message; 500 and above, and -1, append
            // path, user id and code, e.g. a 503 on /api/feed for user 42 gives "msg\n\n(/api/feed
            // | uid: 42 | error 503)".
            if (errorCode >= 0 && errorCode < 500) {
                return errorMessage;
            } else {
                return (errorMessage != null ? errorMessage + "\n\n" : "") + "(" + errorUrlPath + " | " + "uid: " + UserDetails.getInstance().getId() + " | " + "error " + errorCode + ")";
            }
        } else if (throwable instanceof HttpException){
            int errorCode;
            HttpException exception = (HttpException)throwable;
            if (exception.response() != null && exception.response().code() != -1) {
                errorCode = exception.response().code();
            } else {
                errorCode = -1;
            }

            Response response = exception.response();

            // The path is read from the raw OkHttp request behind the Retrofit response.
            String errorUrlPath = response.raw().request().url().url().getPath();
            String errorMessage = throwable.getLocalizedMessage();

            if (errorCode >= 0 && errorCode < 500) {
                return errorMessage;
            } else {
                return (errorMessage != null ? errorMessage + "\n\n" : "") + "(" + errorUrlPath + " | " + "uid: " + UserDetails.getInstance().getId() + " | " + "error " + errorCode + ")";
            }

        } else {
            // Any other throwable yields its plain message, which may be null.
            return throwable.getMessage();
        }
    }

    public static String getThumbUrl(String url, int width) {
        // This bare base URL is returned only if encoding fails; normally the source URL is
        // percent-encoded into p, with ".jpg" appended to it and w set to the requested width.
        String thumbnailUrl = "https://static.cdn-host.example/img.php?p=";

        try {
            thumbnailUrl = "https://static.cdn-host.example/img.php?p=" + URLEncoder.encode(url, "UTF-8") + ".jpg&w=" + width;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return thumbnailUrl;
    }

    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // The added 0.5 makes a later truncation to int round to the nearest pixel: 10 dp at
        // density 2.75 gives 28.0, which truncates to 28.
        return dp * scale + 0.5f;
    }

    public static float sp2px(Resources resources, float sp){
        final float scale = resources.getDisplayMetrics().scaledDensity;
        // Uses scaledDensity so the user's font-size setting is included; no rounding offset is
        // added here.
        return sp * scale;
    }

    public static String getStringValue(int stringId, Context context) {
        // Negative ids are rejected before the lookup; an unknown positive id makes getString
        // throw Resources.NotFoundException, and an empty resource is also treated as an error.
        if (stringId < 0) {
            throw new IllegalArgumentException("You have to pass a valid string resource id");
        }
        String value = context.getResources().getString(stringId);
        if (TextUtils.isEmpty(value)) throw new IllegalArgumentException("No string resource found for this string id");
        return value;
    }

    public static boolean getBooleanValue(int booleanId, Context context) {
        if (booleanId < 0) {
            throw new IllegalArgumentException("You have to pass a valid string resource id");
        }

        return context.getResources().getBoolean(booleanId);
    }

    public static List<String> getArrayValue(int arrayId, Context context) {
        if (arrayId < 0) {
            throw new IllegalArgumentException("You have to pass a valid string resource id");
        }
        // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
        // remove items.
        return Arrays.asList(context.getResources().getStringArray(arrayId));
    }

    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString;

        // Convert total duration into time
        long hours = milliseconds / (1000 * 60 * 60);
        // Minutes and seconds come from the remainder after whole hours, so 3,725,000 ms gives 1
        // h, 2 min, 5 s.
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        // Minutes are zero-padded only when an hour part exists: 3,725,000 ms becomes "1:02:05",
        // while 65,000 ms becomes "1:05".
        finalTimerString = finalTimerString + (hours > 0 && minutes < 10 ? "0" : "") + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    public static List<UrlIndexes> findIfContainsUrls(String content) {
        List<UrlIndexes> urls = new ArrayList<>();
        Matcher matcher = URL_PATTERN.matcher(content);

        while (matcher.find()) {
            UrlIndexes indexes = new UrlIndexes();
            indexes.start = matcher.start();
            indexes.end = matcher.end();
            indexes.url = matcher.group();

            Matcher httpMatcher = HTTP_PATTERN.matcher(indexes.url);
            if (httpMatcher.find()) {
                indexes.protocol = httpMatcher.group();
            }

            urls.add(indexes);
        }

        return urls;
    }


    public static String getNotOwnerMessage(User user, String firstName, Context context) {
        // Artists and managers are named by the app_name resource rather than their own name;
        // other users are named by their first and last names, followed by firstName in both
        // templates.
        if (isRoleArtistOrManager(user.getRoleId())) {
            String artistName = context.getString(R.string.app_name);
            return String.format(context.getString(R.string.not_owner_message_artist), artistName, firstName);
        }

        return String.format(context.getString(R.string.not_owner_message), user.getFirstName(), user.getLastName(), firstName);
    }

    public static String artistSlug(Context context) {
        // Drops the first 11 characters of the app resource and lowercases the rest; a resource
        // shorter than that throws StringIndexOutOfBoundsException.
        return context.getString(R.string.app).substring(ARTIST_BUNDLE_PREFIX_LENGTH).toLowerCase();
    }

    public static String getFullName(String firstName, String lastName) {
        String finalName = "";
        if (!TextUtils.isEmpty(firstName)) {
            // A space is added after the first name only, so ("Ann", "Lee") gives "Ann Lee",
            // ("Ann", null) gives "Ann " and two empty parts give "".
            finalName += firstName + " ";
        }

        if (!TextUtils.isEmpty(lastName)) {
            finalName += lastName;
        }

        return finalName;
    }

    public static void goToAppGooglePlayStore() {
        String packageName = TalnoTecApp.getInstance().getPackageName();
        try {
            // The market: scheme goes to an installed store app; if nothing handles it, the catch
            // opens the store web page instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            // NEW_TASK is needed because the intent is started from the application context, not
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TalnoTecApp.getInstance().startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TalnoTecApp.getInstance().startActivity(intent);
        }
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String name = info.versionName;
            // Produces something like "1.2.3(45)" after the version_name prefix.
            String version = "(" + info.versionCode + ")";
            return getStringValue(R.string.version_name, context).concat(name.concat(version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) TalnoTecApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public static void showNoInternetConnectionDialog(Context context) {
        String title = getStringValue(R.string.banner_no_internet_connection, context);
        String message = getStringValue(R.string.no_internet_connection_message, context);
        ErrorDialog.newInstance(context).displayError(title, message);
    }

    public static SpannableStringBuilder buildLinkSpannable(List<UrlIndexes> list, String content, Context context, String title, boolean invertColors) {
        SpannableStringBuilder message = new SpannableStringBuilder(content);
        for (UrlIndexes indexes : list) {
            String url = indexes.url;
            int start = indexes.start;
            int end = indexes.end;
            String finalUrl = url.replace(indexes.protocol, indexes.protocol.toLowerCase(Locale.ENGLISH));

            message.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Inside an activity the link opens in a custom tab; any other context falls
                    // back to the app's web view screen.
                    if (context instanceof Activity) {
                        Activity activity = (Activity)context;
                        ChromeCustomTabHelperKt.presentChrome(activity, title, finalUrl);
                    } else {
                        NavigationRouter.Companion.openWebViewActivity(finalUrl, title, context);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Links are drawn bold without underline, white when invertColors is set and
                    // black otherwise.
                    ds.setUnderlineText(false);
                    ds.setColor(ContextCompat.getColor(context, invertColors ? R.color.white : R.color.blackColor));
                    ds.setTypeface(Typeface.create(ds.getTypeface(), Typeface.BOLD));
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return message;
    }

    public static byte[] getBytes(InputStream inputStream) throws IOException {
        // For an in-memory stream, available() equals the bytes left, so one read of that size
        // fills the buffer.
        if (inputStream instanceof ByteArrayInputStream) {
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer, 0, size);
            return buffer;
        }
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len;
        // Other streams are copied in 1 KB chunks until read returns -1; the stream is left open
        // for the caller.
        while ((len = inputStream.read(buffer, 0, bufferSize)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    public static void setWallPostText(TextView textView, CharSequence content, boolean withShowMore) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // The preview is used only when the text is long enough and the caller asked for it;
        // otherwise the full content is set.
        if (isShowMoreRequired(content.toString()) && withShowMore) {
            String[] linesArray = getLineArrayForString(content.toString());
            int limit = 50;
            int multiplier = 3;

            if (linesArray.length > Constants.DEFAULT_NUMBER_OF_LINES_TO_SHOW) {
                limit = 0;
                int counter = 0;
                // With more lines than shown, the limit is the summed length of the shown lines;
                // the line breaks themselves are not counted, so lines of 10, 20 and 30 characters
                // give 60.
                while (counter < Constants.DEFAULT_NUMBER_OF_LINES_TO_SHOW) {
                    limit += linesArray[counter].length();
                    counter++;
                }
            } else {
                // With few but long lines the limit is 50 * 3 = 150 characters.
                limit *= multiplier;
            }
            // Room for two line breaks, then capped to the content length so subSequence cannot
            // run past the end.
            limit += 2; //2 break lines
            limit = Math.min(limit, content.length());

            CharSequence preview = content.subSequence(0, limit);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(preview);

            // The gray ellipsis text is appended after the cut preview as its own span.
            SpannableString ss = new SpannableString(TalnoTecApp.getInstance().getString(R.string.ellipsis_text));
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(TalnoTecApp.getInstance(), R.color.grayColor)), 0, ss.length(), 0);
            spannableStringBuilder.append(ss);

            textView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        } else {
            textView.setText(content);
        }
    }

    private static boolean isShowMoreRequired(String description) {
        String[] lines = getLineArrayForString(description);

        if (lines.length > Constants.DEFAULT_NUMBER_OF_LINES_TO_SHOW) {
            return true;
        }

        // Text with few lines still needs the preview once it reaches the configured character
        // length.
        return description.length() >= Constants.DEFAULT_POST_FEED_TEXT_LENGTH;
    }

    public static String[] getLineArrayForString(String desc) {
        // String.split drops trailing empty strings, so line breaks at the end of the text do not
        // add lines.
        return desc.split(NEW_LINE_REGEX_PATTER);
    }

    public static NotificationType getNotificationType(Map data) {
        // A missing "type" key throws on toString; a missing "asset" is treated as empty.
        String typeValue = data.get("type").toString();
        String assetType = data.get("asset") == null ? "" : data.get("asset").toString();

        // Only a "live" type (any case) with a non-empty asset maps to LIVE_VIDEO; everything else
        // is OTHER.
        if (!assetType.isEmpty() && typeValue.equalsIgnoreCase("live")) {
            return NotificationType.LIVE_VIDEO;
        }

        return NotificationType.OTHER;
    }

    public static String getImageUrlByWidth(String originalUrl, int width) {
        // Clamps the width to 300..1920, so 100 requests 300 and 2500 requests 1920; the URL must
        // already have a query string for "&w=" to apply.
        if (width < 300) {
            width = 300;
        } else if (width > 1920) {
            width = 1920;
        }

        return originalUrl + "&w=" + width;
    }

    public static String appendWidthToImageUrl(String url) {
        // Uses the device screen width from the system resources, not clamped like
        // getImageUrlByWidth.
        return new StringBuilder(url).append("&w=").append(getScreenWidth()).toString();
    }

    public static void cancelLiveBroadcastNotifications() {
        NotificationManager manager = (NotificationManager) TalnoTecApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the single notification id the messaging service uses for live broadcasts.
        manager.cancel(TalnoTecFirebaseMessagingService.LIVE_BROADCAST_NOTIFICATION_ID);
    }

    public static String getKNotation(long value) {
        // Values under 1000, including any negative value, are returned as plain digits.
        if (value < 1000) {
            return Long.toString(value);
        }

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the unit keeps one extra digit: 1500 gives truncated 15 and 12345
        // gives 123.
        long truncated = value / (divideBy / 10);
        //Note the use of decimal here :
        boolean hasDecimal = truncated < 100
                && truncated / 10D != truncated / 10;

        return hasDecimal ? new StringBuilder().append(truncated / 10D).append(suffix).toString() :
                new StringBuilder().append(truncated / 10).append(suffix).toString();
    }

    // Maps billing library response codes to IapResponse
    public static IapResponse billingResponseCodeToEnum(int responseCode) {
        // Any code not listed maps to UNKNOWN_ERROR.
        switch (responseCode) {
            case 3:
                return IapResponse.BILLING_UNAVAILABLE;
            case 5:
                return IapResponse.DEVELOPER_ERROR;
            case 6:
                return IapResponse.ERROR;
            case 7:
                return IapResponse.ITEM_ALREADY_OWNED;
            case 8:
                return IapResponse.ITEM_NOT_OWNED;
            case 4:
                return IapResponse.ITEM_UNAVAILABLE;
            case 0:
                return IapResponse.OK;
            case -1:
                return IapResponse.SERVICE_DISCONNECTED;
            case 2:
                return IapResponse.SERVICE_UNAVAILABLE;
            case 1:
                return IapResponse.USER_CANCELED;
            default:
                return IapResponse.UNKNOWN_ERROR;
        }
    }

    public static void displayToastMessage(Context context, int messageId) {
        // The id is resolved through getStringValue, so an invalid or empty resource throws before
        // any toast appears.
        displayToastMessage(context, Utils.getStringValue(messageId, context));
    }

    public static void displayToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean haveLiveStream(AlreadyInitiatedStreamResponse response) {
        // True only when the response exists and its data is non-empty.
        return response != null && !CollectionUtils.isEmpty(response.getData());
    }

    public static void setErrorToEditText(EditText editText, String message) {
        // Focus moves to the field before the error text is attached to it.
        editText.requestFocus();
        editText.setError(message);
    }

    public static boolean shouldShowSubscriptionScreen(boolean isSubsOpen) {
        // The subscription screen is shown only when it is not already open and the user is
        // neither subscribed nor an artist or manager.
        return !isSubsOpen &&
                !UserDetails.getInstance().isSubscribed() &&
                !UserDetails.getInstance().isArtistOrManager();
    }

    public static boolean isUnauthorizedRequest(Throwable throwable) {
        // Only a RetrofitException with a response counts; an HttpException or a failure with no
        // response returns false here and in the two checks below.
        return (throwable instanceof RetrofitException && ((RetrofitException) throwable).getResponse() != null &&
                ((RetrofitException) throwable).getResponse().code() == HttpURLConnection.HTTP_UNAUTHORIZED);
    }

    public static boolean checkRequestStatusCode(Throwable throwable, int httpStatus) {
        return (throwable instanceof RetrofitException &&
                ((RetrofitException) throwable).getResponse() != null &&
                ((RetrofitException) throwable).getResponse().code() == httpStatus);
    }

    public static boolean isServerError(Throwable throwable) {
        // Any code of 500 or above counts as a server error.
        return (throwable instanceof RetrofitException && ((RetrofitException) throwable).getResponse() != null &&
                ((RetrofitException) throwable).getResponse().code() >= HttpURLConnection.HTTP_INTERNAL_ERROR);
    }

    public static Bundle configurePostBundle(Post post) {
        // Media type and ratio are always sent as 0.
        PostBundleBuilder postBundleBuilder = new PostBundleBuilder()
                .postId(post.getId())
                .mediaType(0)
                .ratio(0f);
        if (post.mediaIsVideo()) {
            if (post.getLastVideo() != null) {
                postBundleBuilder.mediaId(post.getLastVideo().getStringId());
            }
        }

        // Checked after the video branch, so a post reporting both kinds ends up with the photo
        // id.
        if (post.mediaIsPhoto()) {
            if (post.getLastPhoto() != null) {
                postBundleBuilder.mediaId(post.getLastPhoto().getStringId());
            }
        }

        Bundle postBundle = postBundleBuilder.build();
        // The fan flag is added after build() because the builder has no setter for it.
        postBundle.putBoolean("is_fan_extra", post.realmGet$fanPost());
        return postBundle;
    }

    public static int themeAttributeToColor(int attribute, Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Theme references are resolved to their final value; if the attribute is missing, data
        // keeps TypedValue's initial 0.
        theme.resolveAttribute(attribute, typedValue, true);
        return typedValue.data;
    }

    public static Drawable wrapDrawable(Context context, int drawable) {
        // Wrapping lets the drawable be tinted through DrawableCompat on older platforms.
        return DrawableCompat.wrap(AppCompatResources.getDrawable(context, drawable));
    }

    public static Drawable applyTintColor(Drawable drawable, int color) {
        // Tints the passed drawable in place and returns the same object for chaining.
        DrawableCompat.setTint(drawable, color);

        return drawable;
    }

    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    public static void animateViewVisibility(View view, int visibility) {
        // When showing, the view becomes visible at alpha 0 first so the 300 ms fade-in is seen.
        if (visibility == View.VISIBLE) {
            view.setVisibility(visibility);
            view.setAlpha(0);
            view.animate().alpha(1).setDuration(300).start();
        } else {
            view.setAlpha(1);
            // When hiding, visibility changes only in the end action so the view stays on screen
            // during the fade-out.
            view.animate().alpha(0).setDuration(300).withEndAction(() -> view.setVisibility(visibility)).start();
        }
    }

    public static boolean shouldFetchAppEnvironment(Context context) {
        // Elapsed milliseconds since the stored timestamp; the fetch is due only once this exceeds
        // the interval constant.
        long sinceLastFetch = new Date().getTime() - PersistedPreferences.getInstance().getLastAppEnvTimestamp(context);
        return sinceLastFetch > Constants.GET_APP_ENV_INTERVAL;
    }
}
