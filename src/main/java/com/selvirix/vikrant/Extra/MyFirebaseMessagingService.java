/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that open MyOrders.
 * onMessageReceived handles the notification payload and the data payload separately, so a message
 * carrying both plays the sound and posts twice. On Android O and later, one high-importance
 * channel is created lazily and posts use id 0. Earlier versions post with id 1251 in a big-text
 * style. getStoredToken reads a saved value from shared preferences, and playNotificationSound
 * plays a bundled raw sound.
 */
package com.selvirix.vikrant.Extra;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.selvirix.vikrant.Activity.MyOrders;
import com.selvirix.vikrant.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Both fields are filled on first use and kept for the life of this service instance, so the
     * lookup and channel setup happen once.
     */
    private NotificationManager notifManager;
    private NotificationChannel mChannel;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getNotification() != null) {
            playNotificationSound();
            displayCustomNotificationForOrders(
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody());



        }
        // The data payload supplies the text under the keys title and body; a missing key yields
        // null for that text.
        if (remoteMessage.getData().size() > 0) {
            playNotificationSound();

            Map<String, String> params = remoteMessage.getData();
            displayCustomNotificationForOrders(params.get("title"), params.get("body"));
        }
    }

    private void displayCustomNotificationForOrders(String notificationTitle, String notificationBody) {
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, MyOrders.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The channel is registered once per service instance under the id
            // com.selvirix.vikrant. The builder below must use the same id, or the notification
            // has no channel on O and later.
            if (mChannel == null) {
                mChannel = new NotificationChannel
                        ("com.selvirix.vikrant", "Vikrant", NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription("Vikrant");
                mChannel.enableVibration(true);
                notifManager.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.selvirix.vikrant");

            // setFlags replaces the CLEAR_TOP set by addFlags above with SINGLE_TOP plus
            // CLEAR_TOP, so an existing MyOrders instance is brought forward instead of a new one
            // stacking on it.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 1251 with FLAG_ONE_SHOT gives a pending intent that can be sent only
            // once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1251,
                    intent, PendingIntent.FLAG_ONE_SHOT);


            builder.setContentTitle(notificationTitle)
                    .setSmallIcon(getNotificationIcon()) // required
                    .setContentText(notificationBody)

                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.vikrant_logo))
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setContentIntent(pendingIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            Notification notification = builder.build();

            // Id 0 is fixed, so each new notification on O and later replaces the one still
            // showing.
            notifManager.notify(0, notification);

        } else {

            Intent intent = new Intent(this, MyOrders.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Same request code and target as the O branch. The pre-O builder needs no channel.
            final PendingIntent pendingIntent = PendingIntent.getActivity(
                    this, 1251,
                    intent, PendingIntent.FLAG_ONE_SHOT
            );

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationBody)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(getBaseContext(), R.color.purple_500))
                    .setSound(defaultSoundUri)
                    .setSmallIcon(getNotificationIcon())
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .setBigContentTitle(notificationTitle)
                            .bigText(notificationBody));


            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1251 means each new notification replaces the previous one on these
            // versions.
            notificationManager.notify(1251, notificationBuilder.build());

        }

    }

    /**
     * Returns the vikrant_logo drawable on every Android version, because the version check leaves
     * the result unchanged.
     */
    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        return R.drawable.vikrant_logo;
    }


    /**
     * Reads key fb from the private preferences file named _ and returns the literal "empty" when
     * nothing is stored.
     */
    public static String getStoredToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("_", Context.MODE_PRIVATE);
        return preferences.getString("fb", "empty");
    }

    public void playNotificationSound() {
        try {
            // Builds an android.resource URI for the raw resource openup in this package. Any
            // failure, including getRingtone returning null, is caught and printed, so message
            // handling continues without sound.
            Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/raw/openup");
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
