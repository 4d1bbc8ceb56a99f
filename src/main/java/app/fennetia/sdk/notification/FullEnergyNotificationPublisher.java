/*
 * Posts the full-energy notification when its broadcast arrives, following the same steps as the
 * come-back publisher. Its texts come from FenneTiaPrefs.getRemoteString with built-in texts
 * passed in, and tapping it opens MainPageV4Activity on the roulette.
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

public class FullEnergyNotificationPublisher extends BroadcastReceiver {
    
    @Override
    public void onReceive (Context context, Intent intent) {

        // The helper also creates the Fennetia_05 channel, without which API 26+ drops the notification.
        NotificationManager mNotificationManager = new RefillNotificationHelper(context).getNotificationManager();

        PendingIntent pendingIntent = createPendingIntent(context);

        String rouletteEnergyPushTitle = FenneTiaPrefs.getRemoteString(context, "roulette_energy_push_title", "Your Energy Is Full!\u26A1\u26A1\u26A1");
        String rouletteEnergyPushText = FenneTiaPrefs.getRemoteString(context, "roulette_energy_push_text", "Tap the wheel to get extra entries now!\u27A1\uFE0F");

        Notification notification = new NotificationCompat.Builder(context, "Fennetia_05")
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.fennetia_push_large_icon))
                .setContentTitle(rouletteEnergyPushTitle)
                .setContentText(rouletteEnergyPushText)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        if (mNotificationManager != null) {
            mNotificationManager.notify(notificationId, notification);
        }

    }

    /**
     * REORDER_TO_FRONT moves an existing MainPageV4Activity to the top without clearing the
     * activities above it. NEW_TASK allows the start from a receiver context.
     */
    private static PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent(context, MainPageV4Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("roulette", true);
        intent.putExtra("opened_roulette_energy_push", true);
        // This targets the same activity with request code 0 as the come-back publisher, and
        // Intent matching ignores extras. FLAG_UPDATE_CURRENT therefore swaps in whichever set of
        // extras was built last.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * This differs from the come-back id, so both notifications can be shown at once, while
     * reposting this one replaces it.
     */
    private static int notificationId = 66669527;

}
