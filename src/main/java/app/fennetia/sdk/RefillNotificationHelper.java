/*
 * Builds the refill-complete notification and, on API 26 and above, creates the channel it uses
 * when the helper is constructed. buildNotification returns a builder that the caller posts
 * through getNotificationManager. Both steps use the same channel id string.
 */
package app.fennetia.sdk;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class RefillNotificationHelper extends ContextWrapper {
    private NotificationManager notificationManager;

    public RefillNotificationHelper(Context base) {
        super(base);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createChannel();
        }
    }

    @TargetApi(26)
    private void createChannel() {
        // Sets high importance with no sound. Once the channel exists on a device, Android keeps
        // its importance and sound settings, so changing them here does not affect devices that
        // already created it.
        NotificationChannel channel = new NotificationChannel("Fennetia_05", "Fennetia", NotificationManager.IMPORTANCE_HIGH);
        channel.setSound(null, null);
        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * Looked up once and then cached; on API 26 and above, the constructor makes the first call.
     */
    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public NotificationCompat.Builder buildNotification() {

        Intent intent = new Intent(this, MainPageV4Activity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing MainPageV4Activity instance to the
        // front and delivers the intent to it instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE keeps the wrapped intent from being changed by whoever fires it.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "Fennetia_05")
                .setContentTitle((CharSequence) getString(R.string.fennetia_refill_complete_push_title))
                .setContentText((CharSequence) getString(R.string.fennetia_refill_complete_push_content))
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setAutoCancel(true);

        // With auto-cancel set above, tapping opens the activity and also removes the
        // notification.
        builder.setContentIntent(contentIntent);

        return builder;
    }
}
