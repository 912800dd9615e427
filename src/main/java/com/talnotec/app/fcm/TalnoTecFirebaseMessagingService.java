/*
 * Receives Firebase Cloud Messaging messages and token updates. When the push_notification_enabled
 * preference is on, a message with a data map may become a system notification; it is then
 * broadcast with action notification_ui_change carrying its type, whether or not a notification
 * was shown. A shown notification opens HomeWallActivity with type, id, asset and uri extras. Live
 * video notifications share one id so a new one replaces the old, while others each get their own.
 * New tokens go to FCMMain only while the same preference is on.
 */
package com.talnotec.app.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.talnotec.app.R;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.main.homefeed.HomeWallActivity;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.talnotec.app.utility.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class TalnoTecFirebaseMessagingService extends FirebaseMessagingService {

	public static final String TYPE_LIVE = "live";
	public static final String TYPE_ACCOUNT_UPGRADED = "account_upgraded";
	public static final String TYPE_COINS_CREDITED = "coins_credited";
	public static final String TYPE_POST = "post";
	public static final String TYPE_COMMENT = "comment";
	public static final String TYPE_MENTION = "mention";
	public static final String TYPE_LIKE = "like";
	public static final String TYPE_LIVE_ABORT = "live_abort";
	public static final String TYPE_UNKNOWN = "unknown"; // default if TYPE isn't mapped properly
	public static final String KEY_TYPE = "type";
	public static final String KEY_ASSET = "asset";
	public static final String ACTION = "notification_ui_change";
	public static final String KEY_URI = "uri";
	public static final String KEY_ID = "id";
	public static final String KEY_MESSAGE = "msg";
	public static final String KEY_TITLE = "title";
	public static final String CHANNEL_ID = "talnotec_channel";
	public static final int LIVE_BROADCAST_NOTIFICATION_ID = 1000;

	/**
	 * Request code and notification id of the most recently shown notification, set by
	 * sendNotification.
	 */
	public static int FCM_REQUEST_CODE;

	private static final String TAG = "FirebaseMessagingService";

	private final FCMMain mFCMMain;

	private NotificationManager manager;

	public TalnoTecFirebaseMessagingService() {
		mFCMMain = new FCMMain(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The channel is registered before any message is handled, since on API 26 and later a
		// notification posted to an unregistered channel is not shown.
		createNotificationChannel();
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
		String from = message.getFrom();
		Map<String, String> data = message.getData();
		TalnoTecLogger.d(TAG, "From: " + from);
		TalnoTecLogger.d(TAG, "Message: " + message);

		// A missing sender is only logged; handling continues.
		if (from == null) {
			TalnoTecLogger.d(TAG, "notification sender does not exist");
			FirebaseCrashlytics.getInstance().log("notification sender does not exist");
		}
		if (data == null) {
			TalnoTecLogger.d(TAG, "received notification with empty payload");
			FirebaseCrashlytics.getInstance().log("received notification with empty payload");
			return;
		}

		// The preference defaults to false, so with nothing stored no notification is posted.
		boolean isNotificationOn = PersistedPreferences.getInstance().getBooleanValue(this, "push_notification_enabled", false);
		if (isNotificationOn) {
			// Works on a copy so the filled-in message and type reach only the notification; the
			// broadcast below still uses the original data.
			Map<String, String> dataMap = new HashMap<>(data);
			// A message whose text is only in its notification part gets that body as msg, plus
			// type unknown when it has none, so sendNotification, which needs a type, still shows
			// it.
			if (TextUtils.isEmpty(data.get(KEY_MESSAGE))  && message.getNotification() != null && message.getNotification().getBody() != null) {
				dataMap.put(KEY_MESSAGE, message.getNotification().getBody());
				if (!dataMap.containsKey(KEY_TYPE)) {
					dataMap.put(KEY_TYPE, TYPE_UNKNOWN);
				}
			}
			sendNotification(dataMap);
		}
		notifyUIChanges(data);
	}

	@Override
	public void onNewToken(@NonNull String token) {
		super.onNewToken(token);
		boolean isNotificationOn = PersistedPreferences.getInstance().getBooleanValue(this, "push_notification_enabled", false);
		if (isNotificationOn) {
			mFCMMain.sendRegistrationToServer(token);
		}
	}

	private Intent createIntentFromData(Map<String,String> data) {
		String type = data.get(KEY_TYPE);
		// Missing id, asset and uri become empty strings; a missing type stays null in its extra.
		String id = data.get(KEY_ID) == null ? "" : data.get(KEY_ID);
		String asset = data.get(KEY_ASSET) == null ? "" : data.get(KEY_ASSET);
		String uri = data.get(KEY_URI) == null ? "" : data.get(KEY_URI);

		Intent intent = new Intent(this, HomeWallActivity.class);
		intent.putExtra(KEY_TYPE, type);
		intent.putExtra(KEY_ASSET, asset);
		intent.putExtra(KEY_ID, id);
		intent.putExtra(KEY_URI, uri);
		// CLEAR_TOP with SINGLE_TOP brings an existing HomeWallActivity forward, closes activities
		// above it and hands it the intent through onNewIntent instead of creating a new instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	private void sendNotification(Map<String, String> data) {
		// Messages without a type produce no notification.
		if (data.get(KEY_TYPE) != null) {
			// The title falls back to the app name and the message to an empty string.
			String title = data.get(KEY_TITLE) == null ? getResources().getString(R.string.app_name) : data.get(KEY_TITLE);
			String message =  data.get(KEY_MESSAGE) == null ? "" : data.get(KEY_MESSAGE);
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			Intent notificationIntent = createIntentFromData(data);
			PendingIntent pendingIntent;

			// The fixed id 1000 makes each new live notification replace the last one, and
			// FLAG_UPDATE_CURRENT swaps the extras of the pending intent with that request code.
			if (Utils.getNotificationType(data) == NotificationType.LIVE_VIDEO) {
				FCM_REQUEST_CODE = LIVE_BROADCAST_NOTIFICATION_ID;
			} else {
				// Casting keeps the low 32 bits of the time, which may be negative; notifications
				// posted in different milliseconds get different ids and pending intents.
				FCM_REQUEST_CODE = (int) System.currentTimeMillis();
			}

			pendingIntent = PendingIntent.getActivity(this,
					FCM_REQUEST_CODE,
					notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder notificationBuilder =
					new NotificationCompat.Builder(this, CHANNEL_ID)
							.setSmallIcon(R.drawable.notification_icon)
							.setContentTitle(title)
							.setContentText(message)
							.setAutoCancel(true)
							.setSound(uri)
							.setContentIntent(pendingIntent);

			getManager().notify(FCM_REQUEST_CODE, notificationBuilder.build());
		}

	}

	private void notifyUIChanges(Map<String,String> data) {
		// Only the type is broadcast; receivers registered for ACTION decide what to refresh.
		if (data.get(KEY_TYPE) != null) {
			String type = data.get(KEY_TYPE);
			Intent intent = new Intent();
			intent.setAction(ACTION);
			intent.putExtra(KEY_TYPE, type);
			sendBroadcast(intent);
		}
	}

	private void createNotificationChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// NotificationChannel exists only on API 26+
			CharSequence name = getString(R.string.channel_name);
			String description = getString(R.string.channel_description);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
			channel.setDescription(description);
			// Register the channel with the system
			getManager().createNotificationChannel(channel);
		}
	}

	private NotificationManager getManager() {
		// Looked up once and cached for later notify and channel calls.
		if (manager == null) {
			manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return manager;
	}
}
