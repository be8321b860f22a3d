/*
 * Posts and cancels status-bar notifications, using one fixed ID per category. The public wrappers
 * pick a category ID and delegate to the package-private notification method, which tags the
 * intent with that ID, wraps it in an activity PendingIntent keyed by the same ID, and posts under
 * it. Because each category reuses a single ID, a new notification replaces the previous one in
 * that category, and each cancel method removes the one notification for its category.
 * notificationBroadcast posts under its own ID and uses a broadcast PendingIntent instead.
 */
package com.ibm.msg.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.Calendar;

import unnamed.AppResources;

public class Notify {
	/**
	 * Each ID serves as both the NotificationManager ID and the PendingIntent request code. These
	 * fields are not final, so reassigning one changes which notification later posts replace and
	 * which one the cancel methods remove.
	 */
	public static int MessageID = 1999;
	public static int MessageID_BROADCAST = 2999;
	public static int MessageID_ATTENDANCE = 3999;
	public static int MESSAGEID_CHAT = 4999;
	public static int MESSAGEID_SYSTEM = 5999;
	public static int MESSAGEID_HOMECONTACTS = 6999;

	public static void notificationAttendance(Context context, String msg,
			Intent it, String title) {
		notification(context, msg, it, title, MessageID_ATTENDANCE);
	}

	public static void notification(Context context, String msg, Intent it,
			String title) {
		notification(context, msg, it, title, MessageID);
	}

	public static void notificationChat(Context context, String msg, Intent it,
			String title) {
		notification(context, msg, it, title, MESSAGEID_CHAT);
	}

	public static void notificationSystem(Context context, String msg,
			Intent it, String title) {
		notification(context, msg, it, title, MESSAGEID_SYSTEM);
	}

	public static void notificationHomecontacts(Context context, String msg,
			Intent it, String title) {
		notification(context, msg, it, title, MESSAGEID_HOMECONTACTS);
	}

	static void notification(Context context, String data, Intent it,
			String title, int messageID) {
		// A null intent is allowed: the notify_type extra is skipped, and the notification is
		// posted with no content intent.
		if (it != null) {
			it.putExtra("notify_type", messageID);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();

		// Ticker text is the title and body joined by a space; for example, title "Title" and data
		// "body" give "Title body".
		String msg = title + " " + data;

		PendingIntent contentIntent = null;
		if (it != null) {
			// FLAG_CANCEL_CURRENT replaces any pending intent with the same request code, so the
			// newest extras are delivered. Using messageID as the request code keeps the
			// categories from overwriting each other's intents.
			contentIntent = PendingIntent.getActivity(context, messageID, it,
					PendingIntent.FLAG_CANCEL_CURRENT);
		}
		Notification notification = new Notification(
				AppResources.DrawableRes.ic_launcher,
				msg, when);
		notification.defaults = Notification.DEFAULT_VIBRATE
				| Notification.DEFAULT_SOUND;
		// Auto-cancel removes the notification from the status bar when the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, title, data, contentIntent);

		notificationManager.notify(messageID, notification);

	}

	/**
	 * Only one chat notification can exist at a time because all chat posts share MESSAGEID_CHAT,
	 * so one cancel clears it.
	 */
	public static void cancelChatAll(Context c) {
		NotificationManager nm = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(MESSAGEID_CHAT);
	}

	public static void cancelAttendanceAll(Context c) {
		NotificationManager nm = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(MessageID_ATTENDANCE);
	}

	/**
	 * Despite the name, this cancels only the MessageID notification; the chat, attendance,
	 * system, home-contacts and broadcast notifications stay.
	 */
	public static void cancelAll(Context c) {
		NotificationManager nm = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(MessageID);
	}

	public static void cancelSystem(Context c) {
		NotificationManager nm = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(MESSAGEID_SYSTEM);
	}

	public static void cancelHomecontacts(Context c) {
		NotificationManager nm = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(MESSAGEID_HOMECONTACTS);
	}

	/**
	 * The intent is dereferenced without a null check, so the caller must pass one. Request code
	 * 100 with FLAG_UPDATE_CURRENT keeps a single broadcast PendingIntent and updates its extras
	 * on each call. No auto-cancel flag is set, so the notification stays after it is tapped.
	 */
	static void notificationBroadcast(Context context, String msg, Intent it,
			String title) {

		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Calendar cal = Calendar.getInstance();
		cal.getTime().toString();
		long when = System.currentTimeMillis();

		String text = title + " " + msg;
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, 100,
				it, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification(
				AppResources.DrawableRes.ic_launcher,
				text, when);
		notification.defaults = Notification.DEFAULT_VIBRATE
				| Notification.DEFAULT_SOUND;

		notification.setLatestEventInfo(context, title, msg, contentIntent);

		notificationManager.notify(MessageID_BROADCAST, notification);

	}

	/**
	 * len is passed straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG.
	 */
	static void toast(Context c, CharSequence str, int len) {
		Toast.makeText(c, str, len).show();
	}
}
