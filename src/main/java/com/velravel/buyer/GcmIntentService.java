/*
 * Turns incoming cloud messages into status-bar notifications, but only when nothing else in the
 * app takes them. onHandleIntent checks the message extras, copies them into the instance fields,
 * registers this service on the default EventBus and posts the extras wrapped in a BundleHolder.
 * When no subscriber handles that event, EventBus posts a NoSubscriberEvent, which onEvent
 * receives; it unregisters and calls showNotification with the stored fields. The instance fields
 * are the only channel between the two methods, so they must be set before the post. Offer
 * responses are also recorded in the notification database, and its unseen count decides between a
 * single and a grouped notification.
 */
package com.velravel.buyer;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.NoSubscriberEvent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.velravel.misc.BundleHolder;
import com.velravel.misc.NotificationDatabase;

public class GcmIntentService extends IntentService {
	private NotificationManager notificationManager;

	private static final String TAG = GcmIntentService.class.getSimpleName();

	/**
	 * Created anew in each showNotification call; null until the first one.
	 */
	NotificationDatabase notificationDb;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	/**
	 * Message fields saved by onHandleIntent for onEvent to read; they keep the last valid message
	 * until the next valid one replaces them.
	 */
	private String notificationId = "";
	private String notificationType = "";
	private String offerId = "";
	private String notificationTitle = "";
	private String notificationContent = "";

	/**
	 * Put the message into a notification and post it.
	 */
	private void showNotification(String id, String type, String title,
			String content, String offerId) {
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationDb = new NotificationDatabase(this.getApplicationContext());

		// the received texts are stored, not the ones shown for multiple responses
		String receivedTitle = title;
		String receivedContent = content;

		NotificationCompat.Builder mBuilder;
		Intent destinationIntent;
		PendingIntent contentIntent;

		// Each branch assigns both mBuilder and contentIntent; the default branch covers an empty
		// type and any type not listed here.
		switch (type) {
		case "offer-response":
			destinationIntent = new Intent().setClass(this, SplashScreen.class);

			Log.d(TAG, "notificationDB notification row count: "
					+ notificationDb.getUnseenCount());

			// The count is read before this message is inserted, so zero means this is the only
			// pending response. Example: with 2 unseen rows the title becomes "Title (3)" and the
			// content is replaced by the multiple-responses text.
			if (notificationDb.getUnseenCount() == 0) {
				// show direct response message using the offer id (oid)
				destinationIntent.putExtra("type", "offer-response");
				destinationIntent.putExtra("oid", offerId);
			} else {
				// show multiple messages page
				destinationIntent.putExtra("type", "show-offer-responses");

				title = title + " ("
						+ (notificationDb.getUnseenCount() + 1) + ")";
				content = getText(R.string.notification_multiple_responses_from_sellers)
						.toString();
			}

			// FLAG_CANCEL_CURRENT with request code 0 drops any earlier pending intent for
			// SplashScreen, so the new extras take effect instead of the old ones.
			contentIntent = PendingIntent.getActivity(this, 0,
					destinationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			mBuilder = new NotificationCompat.Builder(this).setSmallIcon(
					R.drawable.icon)
					.setContentTitle(title)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(content)).setContentText(content);

			type = "offer-response";
			break;

		case "update":
			contentIntent = PendingIntent.getActivity(this, 0, new Intent(this,
					ColdStartActivity.class), 0);
			mBuilder = new NotificationCompat.Builder(this).setSmallIcon(
					R.drawable.icon)
					.setContentTitle(title)
					.setStyle(
							new NotificationCompat.BigTextStyle().bigText(content))
					.setContentText(content);
			break;

		case "screen":
			destinationIntent = new Intent().setClass(this, SplashScreen.class);

			destinationIntent.putExtra("type", "screen");
			destinationIntent.putExtra("oid", offerId);
			contentIntent = PendingIntent.getActivity(this, 0,
					destinationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			mBuilder = new NotificationCompat.Builder(this).setSmallIcon(
					R.drawable.icon)
					.setContentTitle(title)
					.setStyle(
							new NotificationCompat.BigTextStyle().bigText(content))
					.setContentText(content);
			break;

		case "3":
			// open the application normally...
			destinationIntent = new Intent().setClass(this, SplashScreen.class);
			contentIntent = PendingIntent.getActivity(this, 0,
					destinationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			mBuilder = new NotificationCompat.Builder(this).setSmallIcon(
					R.drawable.icon)
					.setContentTitle(title)
					.setStyle(
							new NotificationCompat.BigTextStyle().bigText(content))
					.setContentText(content);
			break;

		default:
			// Default open the application normally...
			destinationIntent = new Intent().setClass(this, SplashScreen.class);
			contentIntent = PendingIntent.getActivity(this, 0,
					destinationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			mBuilder = new NotificationCompat.Builder(this).setSmallIcon(
					R.drawable.icon)
					.setContentTitle(title)
					.setStyle(
							new NotificationCompat.BigTextStyle().bigText(content))
					.setContentText(content);

			break;
		}

		// Auto-cancel removes the notification from the status bar once it is tapped.
		mBuilder.setAutoCancel(true);
		mBuilder.setContentIntent(contentIntent);
		Notification notification = mBuilder.build();

		if (type.equalsIgnoreCase("update")) {
			notification.defaults |= Notification.DEFAULT_SOUND; // Sound
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		} else {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}

		// The fixed notification id 1 makes each new message replace the one already in the status
		// bar.
		notificationManager.notify(1, notification);

		// Only offer responses are stored, and with receivedTitle and receivedContent, so the
		// grouped title and summary text never reach the database.
		if (type.equalsIgnoreCase("offer-response"))
			// save notification for future reference on notification panel
			notificationDb.insertNotification(id, type, offerId, receivedTitle,
					receivedContent);

		Log.d(TAG, "notificationDB notification row count: "
				+ notificationDb.getUnseenCount());
	}

	/**
	 * Runs inside the post call in onHandleIntent, on the same worker thread, because EventBus
	 * delivers onEvent methods on the posting thread; it fires only when no subscriber took the
	 * BundleHolder.
	 */
	public void onEvent(NoSubscriberEvent event) {
		// stop intercepting bus events
		EventBus.getDefault().unregister(this);

		// discard default event parameter value
		BundleHolder eventBundle = (BundleHolder) event.originalEvent;

		// Update messages carry a number in OID and are shown only when it parses as an int
		// greater than 12: OID "13" shows, "12" does not. Every other type is shown.
		if (notificationType.equalsIgnoreCase("update")) {
			// @TODO fix this min version logic
			if (Integer.parseInt(offerId) > Integer.parseInt("12"))
				showNotification(notificationId, notificationType,
						notificationTitle, notificationContent, offerId);
		} else
			showNotification(notificationId, notificationType,
					notificationTitle, notificationContent, offerId);
	}

	/**
	 * IntentService runs this on its single worker thread, one intent at a time, so two messages
	 * never touch the shared fields at once.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			// Starts valid: a missing TYPE or an unlisted type passes with empty fields and falls
			// to the default notification branch, while a listed type with even one missing key is
			// dropped.
			boolean isValidNotification = true;

			String type = "", title = "", content = "", id = "", oid = "";
			if (extras.containsKey("TYPE")) {
				type = extras.getString("TYPE");
				switch (type) {
				case "offer-response":
				case "screen":
				case "update":
					// known types need all of their fields
					if (extras.containsKey("ID"))
						id = extras.getString("ID");
					else
						isValidNotification = false;
					if (extras.containsKey("OID"))
						oid = extras.getString("OID");
					else
						isValidNotification = false;
					if (extras.containsKey("TITLE"))
						title = extras.getString("TITLE");
					else
						isValidNotification = false;
					if (extras.containsKey("CONTENT"))
						content = extras.getString("CONTENT");
					else
						isValidNotification = false;
					break;
				}

				Log.d("velravel notification received" + " " + TAG, String.format(
						" NKK %s %s %s %s %s", id, type, title, content, oid));
			}

			// An invalid message is not posted, so the fields from the previous message are not
			// shown again.
			if (isValidNotification) {
				// Stored before registering and posting, since onEvent reads these fields during
				// the post.
				notificationId = id;
				notificationType = type;
				offerId = oid;
				notificationTitle = title;
				notificationContent = content;

			// Registering first lets this service receive the NoSubscriberEvent that the post
			// below may raise.
			EventBus.getDefault().register(this);

			BundleHolder eventBundle = new BundleHolder(intent.getExtras());
			// If a subscriber elsewhere handles BundleHolder, no notification is shown; with none,
			// the NoSubscriberEvent path shows it.
			EventBus.getDefault().post(eventBundle);
			}
		}
		// Release the wake lock.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
