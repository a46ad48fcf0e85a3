/*
 * Builds and posts the two notification styles that FcmPushHelper chooses from a
 * NotificationMessage. Both use custom RemoteViews layouts, maximum priority, auto-cancel, the
 * message's small icon, and a tap PendingIntent keyed by the message's notification id. On Android
 * O and later each style posts to its own high-importance channel: "1003" for the default style
 * and "1005" for the big one.
 */
package in.ixvedor.source.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import in.ixvedor.source.R;

import common.log.core.Logger;

public class NotificationBuilder {


    /**
     * The notification id is the request code, so different messages get separate PendingIntents.
     * With FLAG_UPDATE_CURRENT, a repeated id reuses the existing PendingIntent and replaces its
     * extras with those of the new intent.
     */
    private static PendingIntent createPendingIntent(Context context, Intent intent, int nfId, long msgId) {
        return PendingIntent.getActivity(context, nfId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The custom view is used only for the expanded notification, and the standard content title
     * shows when it is collapsed. The summary goes into the view custom_coins.
     */
    public static void showBigImageNotification(Context context, NotificationMessage message) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.nt_report);
        Logger.debug("showBigImageNotification bitmap:" + message.getBitmap());

        remoteViews.setTextViewText(R.id.custom_coins, message.getSummary());
        remoteViews.setTextViewText(R.id.custom_title, message.getTitle());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "push")
                .setCustomBigContentView(remoteViews)
                .setContentTitle(message.getTitle())
                .setContentIntent(createPendingIntent(context, message.getIntent(), message.getNotificationId(), message.getMessageId()))
                .setWhen(System.currentTimeMillis())
                .setTicker(message.getTitle())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(message.getIconResId())
                ;

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This replaces the "push" channel id passed to the builder. Creating a channel that
        // already exists is allowed, so this runs on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("1005");
            NotificationChannel channel = new NotificationChannel("1005",
                    "InBuzz", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        Notification notification = builder.build();
        Logger.debug("showBigImageNotification notification:" );

        // Posting with an id already in use replaces that notification, so a repeated msgId
        // updates it rather than adding another.
        notificationManager.notify(message.getNotificationId(), notification);
    }

    public static void showDefaultNotification(Context context, NotificationMessage message) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.nt_default);
        Logger.debug("showDefaultNotification bitmap:" + message.getBitmap());

        // A null or empty summary hides the summary view instead of showing blank text.
        if(TextUtils.isEmpty(message.getSummary())) {
            remoteViews.setViewVisibility(R.id.custom_summary, View.GONE);
        }else {
            remoteViews.setTextViewText(R.id.custom_summary, message.getSummary());
        }
        remoteViews.setTextViewText(R.id.custom_title, message.getTitle());
        // setContent sets the collapsed custom view. No content title is set here, so the layout
        // supplies the visible text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "push")
                .setContent(remoteViews)
                .setContentIntent(createPendingIntent(context, message.getIntent(), message.getNotificationId(), message.getMessageId()))
                .setWhen(System.currentTimeMillis())
                .setTicker(message.getTitle())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(message.getIconResId())
                ;

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("1003");
            NotificationChannel channel = new NotificationChannel("1003",
                    "InBuzz", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        Notification notification = builder.build();
        notificationManager.notify(message.getNotificationId(), notification);

    }


}
