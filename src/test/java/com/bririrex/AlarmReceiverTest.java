/*
 * Robolectric test that calls AlarmReceiver.onReceive directly with an id and the notification
 * texts in the intent extras, then reads the posted notification back from the shadow
 * NotificationManager.
 */
package com.bririrex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The alarm broadcast posts a notification that opens AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void alarmPostsANotificationTaggedAppNameThatOpensTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        new AlarmReceiver().onReceive(app, new Intent().putExtra("id", 7)
                .putExtra("contentText", "Energy is full").putExtra("tickerText", "Energy"));

        String appName = app.getString(com.tencent.jg.sandglass.scrj.R.string.app_name);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The lookup is by tag and id, so it finds the notification only if it was posted with the
        // app name as tag and the intent's id 7.
        Notification notification = shadowOf(manager).getNotification(appName, 7);
        // The title is expected to be the app name, not tickerText; the text comes from
        // contentText.
        assertEquals(appName, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Energy is full", notification.extras.getString(Notification.EXTRA_TEXT));
        // The content PendingIntent's saved intent must name AppActivity, so tapping the
        // notification opens the game.
        assertEquals(AppActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
