/*
 * Turns each broadcast it receives into a system notification. The notification is titled with the
 * app's label, shows the intent's "text" extra and is posted under its "id" extra, so a later
 * broadcast with the same id replaces it. On Android O and later it first creates the notification
 * channel that the builder must name. Tapping the notification opens AndroidLauncher and dismisses
 * it.
 */
package com.jalnolia.hpwheels;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the reminder alarms NotificationUtil sets and posts each as a notification under its
 * id; touching it opens the game.
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so doing this
            // on every broadcast is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is refreshed in place.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, AndroidLauncher.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title)
                .setContentText(intent.getStringExtra("text")).setContentIntent(open).setAutoCancel(true);
        // A broadcast without an "id" extra falls back to 0, so all such notifications replace one
        // another.
        manager.notify(intent.getIntExtra("id", 0), builder.build());
    }
}
