/*
 * Turns the extras of one alarm intent into one notification. It reads id, word, idx and first,
 * builds the text from the word's length, the 1-based position and the letter, and posts it under
 * id. On Android O and later it first makes sure the hint channel exists.
 */
package com.bravitor.RKB.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.bravitor.RKB.AnonymousAuthActivity;
import com.bravitor.RKB.R;

/**
 * Target of the hint alarms that Game.scheduleHintAlarms schedules: posts a notification with the
 * letter "first" at position idx of the current word. Tapping it opens the game.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "hint";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // getInt returns 0 when an extra is missing. word must be present, because word.length()
        // throws on null.
        int id = extras.getInt("id");
        String word = extras.getString("word");
        // idx is 0-based and the text shows it 1-based: word "KALEM", idx 0 and first "K" give "5
        // harfli kelimenin 1. harfi: K".
        String text = word.length() + " harfli kelimenin " + (extras.getInt("idx") + 1) + ". harfi: "
                + extras.getString("first");

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from API 26 on. Creating a channel that already exists with
            // this id does not duplicate it.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "İpucu", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Using id as the request code keeps the PendingIntents of different alarms apart.
        // FLAG_IMMUTABLE is required on recent Android versions.
        PendingIntent open = PendingIntent.getActivity(context, id, new Intent(context, AnonymousAuthActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.gunlukpromo_harfac)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(open)
                .setAutoCancel(true);
        // Posting under the same id replaces an earlier notification with that id instead of
        // adding a second one.
        manager.notify(id, builder.build());
    }
}
