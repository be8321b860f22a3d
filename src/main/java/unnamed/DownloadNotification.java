/*
 * Builds and posts one custom download notification from fields for title, icon, progress, percent
 * text, flags and intents, so each call changes only what it sets. Setters return the instance for
 * chaining. The presets showProgress, updateProgress, showComplete and showFailed each end in
 * buildAndNotify, which renders those fields into a RemoteViews layout and posts it under the
 * given id. showComplete marks the state completed, which puts later builds into install mode.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import java.io.File;

public class DownloadNotification {

    private Context context;
    private NotificationManager notificationManager;
    private int icon;
    private String title;
    /**
     * Text for the percent view; it is kept between calls, so a later setProgress with max 0
     * leaves it unchanged.
     */
    private String percentText;
    private int max;
    private int current;
    /**
     * Flag bits built up by setFlag; they persist across builds, so auto-cancel set by showFailed
     * stays set until it is cleared.
     */
    private int flags;
    private PendingIntent emptyIntent, contentIntent, completeIntent;
    private long startTime;
    /**
     * Only showComplete sets this true; while it is true, each build switches to install mode.
     */
    private boolean completed;

    public DownloadNotification(Context context, File file) {
        this.context = context;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        icon = android.R.drawable.stat_sys_download;
        max = 0;
        current = 0;
        // Placeholder content intent made from an empty Intent, used by showProgress while the
        // download runs.
        emptyIntent = PendingIntent
                .getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        completed = false;
        startTime = System.currentTimeMillis();

    }

    public DownloadNotification setTitle(String title) {
        this.title = title;
        return this;
    }

    public DownloadNotification setIcon(int iconResId) {
        this.icon = iconResId;
        return this;
    }

    public DownloadNotification setProgress(int max, int current) {
        this.max = max;
        this.current = current;
        // Percent uses integer division: max 100 and current 37 give "37%". With max 0 the text is
        // not updated, which avoids division by zero.
        if (max != 0) {
            this.percentText = (current * 100 / max) + "%";
        }
        return this;
    }

    public DownloadNotification setOngoing(boolean ongoing) {
        setFlag(Notification.FLAG_ONGOING_EVENT, ongoing);
        return this;
    }

    public DownloadNotification setContentIntent(PendingIntent intent) {
        this.contentIntent = intent;
        return this;
    }

    public DownloadNotification setAutoCancel(boolean autoCancel) {
        setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
        return this;
    }

    public DownloadNotification setPercentText(String percentText) {
        this.percentText = percentText;
        return this;
    }

    public void updateProgress(int notifyId, int max, int current) {
        setProgress(max, current).buildAndNotify(notifyId);
    }

    public void showProgress(int notifyId) {
        completed = false;
        // Resets to 0 of 100, which sets the text to 0%. Because current is 0, the bar is drawn
        // indeterminate.
        setContentIntent(emptyIntent).setProgress(100, 0).setOngoing(true)
                .buildAndNotify(notifyId);
    }

    public void showComplete(int notifyId, String completeText) {
        completed = true;
        // The text is set before setProgress(0, 0). With max 0, setProgress leaves the text alone,
        // so the completion text survives.
        setIcon(android.R.drawable.stat_sys_download_done)
                .setPercentText(completeText).setProgress(0, 0)
                .setOngoing(false).setContentIntent(completeIntent)
                .buildAndNotify(notifyId);
    }

    public void showFailed(int notifyId) {
        completed = false;
        // Uses the done icon and auto-cancel, so the failure notice is dismissed when tapped.
        setIcon(android.R.drawable.stat_sys_download_done)
                .setPercentText(context.getString(AppResources.StringRes.vp_download_failed))
                .setProgress(0, 0).setOngoing(false).setAutoCancel(true)
                .buildAndNotify(notifyId);
    }

    /**
     * 点击完主动通知结束下载进行安装
     */
    public void buildAndNotify(int notifyId) {
        Notification notification = new Notification();
        notification.icon = icon;
        notification.tickerText = title;
        notification.contentIntent = contentIntent;
        notification.flags = this.flags;
        notification.when = startTime;
        RemoteViews views = new RemoteViews(context.getPackageName(), AppResources.LayoutRes.notification_download);
        views.setTextViewText(AppResources.ViewIdRes.title, this.title);
        views.setTextViewText(AppResources.ViewIdRes.percent, this.percentText);
        views.setImageViewResource(AppResources.ViewIdRes.icon, this.icon);
        views.setProgressBar(AppResources.ViewIdRes.progress, max, current, current == 0);
        // Install mode overrides the percent text and content intent set above and starts the
        // installer at once, so each build made while completed launches it again.
        if (completed) {
            views.setTextViewText(AppResources.ViewIdRes.percent, context.getString(AppResources.StringRes.vp_install));
            notification.contentIntent = PendingIntent.getActivity(context, 0, createInstallIntent(context), 0);
            views.setProgressBar(AppResources.ViewIdRes.progress, 100, 100, current == 100);
            context.startActivity(createInstallIntent(context));
        }
        notification.contentView = views;
        notificationManager.notify(notifyId, notification);
    }


    private void setFlag(int mask, boolean value) {
        if (value) {
            flags |= mask;
        } else {
            flags &= ~mask;
        }
    }

    /**
     * Builds a VIEW intent for an APK at a fixed file name in the app's external cache directory.
     * NEW_TASK lets it start from a non-activity context.
     */
    public static Intent createInstallIntent(Context context) {
        Intent intents = new Intent();
        intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intents.setAction(android.content.Intent.ACTION_VIEW);
        String filePath = context.getExternalCacheDir() + "/destagon.apk";
        intents.setDataAndType(Uri.fromFile(new File(filePath)),
                "application/vnd.android.package-archive");
        return intents;
    }
}
