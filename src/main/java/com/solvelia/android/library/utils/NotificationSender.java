/*
 * Posts push notifications and broadcasts their data inside the app. sendSilent only sends the
 * broadcast, restricted to this package. The full send builds a notification on the DEFAULT
 * channel that opens the host's MainActivity with the data attached, then sends the same
 * broadcast. The short send overload fetches both icons from ModuleUtils. On Android O and later,
 * ensureChannelExists must run before send, because the builder names the channel by id and the
 * platform drops notifications for unknown channels. Every method is static synchronized, so calls
 * run one at a time.
 */
package com.solvelia.android.library.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import solvelia.com.library.android.cordova.R;

public class NotificationSender {

    /**
     * Key under which send stores the data string on the MainActivity intent.
     */
    public static final String DATA_EXTRA_KEY = "tms_data_extra";

    private static final String TAG = "NotificationSender";

    /**
     * Send a notification as a broadcast, but don't launch a notification in the UI.
     * @param context
     * @param data
     */
    public static synchronized void sendSilent(final Context context, String data) {
        // The intent names no component, only an action and this package, so only receivers in
        // this app registered for that action get it.
        Intent notificationIntent = new Intent();
        notificationIntent.setAction("com.solvelia.intent.push.action");
        notificationIntent.putExtra("com.solvelia.intent.push.data", data);
        notificationIntent.setPackage(context.getPackageName());
        context.sendBroadcast(notificationIntent);
    }

    public static synchronized void send(final Context context,
                                         final int id,
                                         final String title,
                                         final String body,
                                         final String data) {

        send(context,
                ModuleUtils.getInstance(context).getNotificationSmallIcon(),
                ModuleUtils.getInstance(context).getAppIcon(),
                id,
                title,
                body,
                data);
    }

    /**
     * Holds one constant. id is the string resource holding the channel id. titleKey and
     * defaultTitle contain resource ids written as decimal strings, not resolved text.
     */
    public enum ChannelType {
        DEFAULT(R.string.default_notification_channel_id,
                String.valueOf(R.string.default_notification_title_key),
                String.valueOf(R.string.default_notification_channel_title));

        public final int id;
        public final String titleKey;
        public final String defaultTitle;

        ChannelType(int id, String titleKey, String defaultTitle) {
            this.id = id;
            this.titleKey = titleKey;
            this.defaultTitle = defaultTitle;
        }
    }

    public static synchronized void send(final Context context,
                                         final int smallIconRes,
                                         final int largeIconRes,
                                         final int id,
                                         final String title,
                                         final String body,
                                         final String data) {

        // A null manager is logged, and the method returns without notifying or broadcasting.
        NotificationManager manager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager == null) {
            TLog.e(TAG, new Exception("notificationManager is null"));
            return;
        }

        ChannelType channelType = ChannelType.DEFAULT;
        // Durations in milliseconds alternate wait and vibrate, starting with a 100 ms wait.
        long [] pattern = {100,100,100,500,500,500,100,100,100};
        // The color is looked up at runtime by the name "royal" in the host package. If it is
        // missing, getIdentifier returns 0 and getColor throws.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(channelType.id))
                .setSmallIcon(smallIconRes)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setColor(context.getResources().getColor(context.getResources().getIdentifier("royal", "color", context.getPackageName())))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),largeIconRes))
                .setLights(Color.GREEN,500,500)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(pattern);

        // Throws RuntimeException if the host package has no MainActivity class.
        Intent mainActivityIntent = Intent.makeMainActivity(new ComponentName(context, ModuleUtils.getAndroidClass(context, "MainActivity")));
        mainActivityIntent.putExtra(DATA_EXTRA_KEY, data);
        mainActivityIntent.putExtra("ca_launch_cause", 1);
        // Together these flags hand the intent to an existing MainActivity at the top of the task
        // instead of stacking a new copy.
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(mainActivityIntent);

        // Using id as the request code with FLAG_UPDATE_CURRENT makes notifications with the same
        // id share one PendingIntent, whose extras take the latest data. notify with the same id
        // also replaces the shown notification.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification note = builder.build();
        manager.notify(id,note);

        // Also broadcast, within this app only, so in-app listeners see the push as well as the
        // notification.
        Intent notificationIntent = new Intent();
        notificationIntent.setAction("com.solvelia.intent.push.action");
        notificationIntent.putExtra("com.solvelia.intent.push.data", data);
        notificationIntent.setPackage(context.getPackageName());
        context.sendBroadcast(notificationIntent);
    }

    /**
     * Channels exist only from API 26, so older versions return at once. Creating a channel that
     * already exists does not make a duplicate.
     */
    synchronized public static void ensureChannelExists(ChannelType channelType, Context context) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            // Do nothing
            return;
        }

        NotificationManager manager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager == null) {
            TLog.e(TAG, new Exception("notificationManager is null"));
            return;
        }

        String channelId = context.getString(channelType.id);

        // The name always comes from the default title resource, whatever channelType is passed.
        CharSequence name = context.getString(R.string.default_notification_channel_title);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        manager.createNotificationChannel(channel);
    }

}
