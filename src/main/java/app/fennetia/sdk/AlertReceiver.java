/*
 * Posts the refill notification built by RefillNotificationHelper whenever this receiver gets a
 * broadcast.
 */
package app.fennetia.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

public class AlertReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        RefillNotificationHelper helper = new RefillNotificationHelper(context);
        NotificationCompat.Builder builder = helper.buildNotification();
        // A fixed id of 1 makes each alarm replace the previous notification rather than stacking.
        helper.getNotificationManager().notify(1, builder.build());
    }
}
