package app.fennetia.sdk.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import app.fennetia.sdk.AppResources;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.Preferences;

/**
 * Posts the notice that energy is full. Tapping it opens MainPageV4Activity with the roulette
 * requested.
 */
public class FullEnergyNotificationPublisher extends BroadcastReceiver {
    
    @Override
    public void onReceive (Context context, Intent intent) {

        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent pendingIntent = createPendingIntent(context);

        // Preference values override these built-in strings. The escapes are kept as written.
        String rouletteEnergyPushTitle = Preferences.getString(context, "roulette_energy_push_title", "Your Energy Is Full!\u26A1\u26A1\u26A1");
        String rouletteEnergyPushText = Preferences.getString(context, "roulette_energy_push_text", "Tap the wheel to get extra entries now!\u27A1\uFE0F");

        Notification notification = new NotificationCompat.Builder(context)
                .a(AppResources.DrawableRes.ic_stat_onesignal_default)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), AppResources.DrawableRes.fennetia_push_large_icon))
                .a(rouletteEnergyPushTitle)
                .b(rouletteEnergyPushText)
                .a(pendingIntent)
                .b(true)
                .a();

        // A null manager means the notice is silently skipped.
        if (mNotificationManager != null) {
            mNotificationManager.notify(notificationId, notification);
        }

    }

    private static PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent(context, MainPageV4Activity.class);
        // REORDER_TO_FRONT brings a running MainPageV4Activity forward without clearing the
        // activities above it, unlike the come-back reminder.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("roulette", true);
        intent.putExtra("opened_roulette_energy_push", true);
        // Same target class and request code 0 as the come-back reminder, so this PendingIntent is
        // shared with it. The latest extras win.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Its own fixed id, so repeats replace each other but never the come-back reminder.
     */
    private static int notificationId = 66669527;

}
