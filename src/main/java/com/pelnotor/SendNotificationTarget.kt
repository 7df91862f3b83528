/*
 * Shows a notification once Glide delivers a bitmap sized 100 by 100. The bitmap becomes the large
 * icon, and the HTML title and text are rendered through Html.fromHtml. On Android 8 or later the
 * notification is posted on a high-importance channel. Tapping it opens MainActivity with reload
 * set to 1 through a TaskStackBuilder back stack.
 */
package com.pelnotor

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.os.Build
import android.text.Html

import androidx.core.app.NotificationCompat

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class SendNotificationTarget(
    private val context: Context, private val title: String,
    private val text: String
) : SimpleTarget<Bitmap?>(100, 100) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists does not add a second one, so running this
        // for every notification leaves a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notificationManager.createNotificationChannel(
            NotificationChannel("channel-01", "new_app", NotificationManager.IMPORTANCE_HIGH)
        )

        val mBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(context, "channel-01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(resource).setContentTitle(Html.fromHtml(title))
                .setAutoCancel(true).setSound(
                    RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION
                    )
                ).setContentText(
                    Html.fromHtml(text)
                )

        val resultIntent = Intent(context, MainActivity::class.java)
        resultIntent.putExtra("reload", "1")

        val resultPendingIntent: PendingIntent?

        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(resultIntent)
        // FLAG_IMMUTABLE meets the Android 12 rule that every PendingIntent must declare whether
        // it is mutable.
        resultPendingIntent = stackBuilder.getPendingIntent(
            0,
            PendingIntent.FLAG_IMMUTABLE
        )
        mBuilder.setContentIntent(resultPendingIntent)

        // The fixed id 1 makes each new notification replace the one already shown instead of
        // stacking beside it.
        notificationManager.notify(1, mBuilder.build())
    }
}
