/*
 * Turns an incoming broadcast into a notification that opens the launcher activity when tapped.
 * The broadcast's extras supply the text: "contentText" for the body and "tickerText" for the
 * ticker. An int "id" serves both as the PendingIntent request code and as the notification id,
 * with the app name as tag. The title and the small icon are looked up by resource name at run
 * time.
 */
package com.bririrex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lua.AppActivity;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager manager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getIdentifier returns 0 when no string named app_name exists, and getString(0) then
        // throws Resources.NotFoundException, so the broadcast fails before anything is shown.
        String appName = context.getResources().getString(context.getResources().getIdentifier("app_name","string",context.getPackageName()));
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setClass(context,AppActivity.class);
        // The PendingIntent is started outside any activity, so the launch needs a new task.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // When "id" is absent, the default is the current time in milliseconds cast to int. It is
        // evaluated separately here and in notify, so the two values can differ.
        // FLAG_UPDATE_CURRENT makes a later broadcast with the same id reuse and refresh the
        // existing PendingIntent.
        PendingIntent pendingIntent= PendingIntent.getActivity(context,intent.getIntExtra("id",(int)System.currentTimeMillis()),mainIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder=new Notification.Builder(context);
        builder.setContentTitle(appName);
        builder.setContentText(intent.getStringExtra("contentText"));
        builder.setSmallIcon(context.getResources().getIdentifier("icon","drawable",context.getPackageName()));
        builder.setTicker(intent.getStringExtra("tickerText"));
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        builder.setContentIntent(pendingIntent);
        Notification notification=builder.build();
        // Tag plus id identify the notification, so a second broadcast with the same "id" replaces
        // the shown one instead of adding another.
        manager.notify(appName, intent.getIntExtra("id",(int)System.currentTimeMillis()),notification);

    }
}
