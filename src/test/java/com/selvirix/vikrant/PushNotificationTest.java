/*
 * Tests that MyFirebaseMessagingService turns both push forms into a posted notification that
 * opens My Orders. One message carries a notification payload under the "gcm.notification." keys;
 * the other carries only "title" and "body" data. The service is created by Robolectric and called
 * directly, and assertPosted reads what NotificationManager's shadow holds.
 */
package com.selvirix.vikrant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.selvirix.vikrant.Activity.MyOrders;
import com.selvirix.vikrant.Extra.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushNotificationTest extends JobBase {

    @Test
    public void notificationAndDataMessagesPostNotificationOpeningMyOrders() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Bundle notification = new Bundle();
        notification.putString("gcm.notification.title", "Order approved");
        notification.putString("gcm.notification.body", "Order 1003 is approved.");
        // The RemoteMessage is built straight from the Bundle, so no messaging connection is
        // involved.
        service.onMessageReceived(new RemoteMessage(notification));
        assertPosted(manager, "Order approved", "Order 1003 is approved.");

        Bundle data = new Bundle();
        data.putString("title", "Dispatch");
        data.putString("body", "Order 1001 is dispatched.");
        service.onMessageReceived(new RemoteMessage(data));
        assertPosted(manager, "Dispatch", "Order 1001 is dispatched.");
    }

    private static void assertPosted(NotificationManager manager, String title, String text) {
        // Both messages are read as notification id 0. After the second one, id 0 must hold the
        // new title and text, so it has replaced the first.
        Notification posted = shadowOf(manager).getNotification(0);
        assertEquals(title, posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow returns the Intent saved in the PendingIntent, whose component must be
        // MyOrders.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MyOrders.class.getName(), opens.getComponent().getClassName());
    }
}
