/*
 * Posts a one-off notification inviting the user back to the roulette when its broadcast arrives.
 * onReceive gets the notification manager from RefillNotificationHelper and reads a title and text
 * through FenneTiaPrefs.getRemoteString, passing a built-in English text with each key. It then
 * attaches a tap action that opens MainPageV4Activity with roulette extras.
 */
package app.fennetia.sdk.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import androidx.core.app.NotificationCompat;

import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.R;
import app.fennetia.sdk.RefillNotificationHelper;

public class ComeBackToRouletteNotificationPublisher extends BroadcastReceiver {
    
    @Override
    public void onReceive (Context context, Intent intent) {

        // The helper also creates the Fennetia_05 channel, without which API 26+ drops the notification.
        NotificationManager mNotificationManager = new RefillNotificationHelper(context).getNotificationManager();

        PendingIntent pendingIntent = createPendingIntent(context);

        String rouletteOneDayPushTitle = FenneTiaPrefs.getRemoteString(context, "roulette_one_day_push_title", "✨Time to Spin the Wheel!✨");
        String rouletteOneDayPushText = FenneTiaPrefs.getRemoteString(context, "roulette_one_day_push_text", "Want to get 99 entries at once? Play now!🔜");

        // The channel id must equal the one the helper registers. setAutoCancel removes the
        // notification once it is tapped.
        Notification notification = new NotificationCompat.Builder(context, "Fennetia_05")
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.fennetia_push_large_icon))
                .setContentTitle(rouletteOneDayPushTitle)
                .setContentText(rouletteOneDayPushText)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        if (mNotificationManager != null) {
            mNotificationManager.notify(notificationId, notification);
        }

    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a running MainPageV4Activity: it removes the activities
     * above it and hands this intent to the existing instance. NEW_TASK is needed to start an
     * activity from a receiver's context.
     */
    private static PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent(context, MainPageV4Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("roulette", true);
        intent.putExtra("opened_roulette_one_day_push", true);
        // FLAG_IMMUTABLE supplies the mutability flag that Android 12+ requires. Intent matching
        // ignores extras and flags, so FLAG_UPDATE_CURRENT rewrites the extras of any matching
        // request-code-0 PendingIntent.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * A fixed id makes a later post replace this notification instead of adding a second one.
     */
    private static int notificationId = 6669487;

}
