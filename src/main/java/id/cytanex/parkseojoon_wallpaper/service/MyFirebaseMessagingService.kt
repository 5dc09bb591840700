/*
 * Handles incoming Firebase Cloud Messaging data messages. An "update" value of "yes" starts
 * UpdateDataService, as a foreground service on Android O and later. The message then becomes a
 * notification built from the "title", "body" and "moreapp" keys. Tapping it opens either the
 * "moreapp" URI or the splash screen. On O and later the notification channel is created before
 * posting, and a random ID keeps most new notifications from replacing earlier ones.
 */
package id.cytanex.parkseojoon_wallpaper.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import id.cytanex.parkseojoon_wallpaper.R
import id.cytanex.parkseojoon_wallpaper.presentation.main.SplashActivity
import java.util.Random

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Reads only the data map, so fields of a notification payload are not used here.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data

        // Only the exact string "yes" starts the service; a missing key or any other value skips
        // it.
        if (data["update"] == "yes"){
            // From O on, a service started with startForegroundService must call startForeground
            // soon after it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(
                    Intent(this, UpdateDataService::class.java)
                )
            } else {
                // Pre-O behavior.
                startService(
                    Intent(this, UpdateDataService::class.java)
                )
            }
        }

        // Missing keys become empty strings, so the builder never receives null text.
        val title = data["title"] ?: ""
        val message = data["body"] ?: ""
        val url = data["moreapp"] ?: ""

        var intent : Intent
        // An empty or missing "moreapp" value opens the splash screen. Any other text is parsed as
        // the URI to view.
        if (url.isNotEmpty()){
            intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
        } else {
            intent = Intent(this, SplashActivity::class.java)
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent (same action,
        // data and component) rather than creating a new one.
        val pendingIntent = PendingIntent.getActivity(
            this@MyFirebaseMessagingService,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notificationChannelId = getString(R.string.app_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder =
            NotificationCompat.Builder(
                this,
                notificationChannelId
            )
                .apply {
                    // The logo bitmap is decoded again for every message.
                    setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.logo))
                    setSmallIcon(R.drawable.logo)
                    setContentTitle(title)
                    setContentText(message)
                    setAutoCancel(true)
                    setSound(defaultSoundUri)
                    setContentIntent(pendingIntent)

                }
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists keeps the existing one, so calling this on
            // every message does not duplicate it.
            val notificationChannel =
                NotificationChannel(
                    notificationChannelId,
                    getString(R.string.app_notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH
                )
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // The ID falls in 0 to 59999, so two notifications only replace each other when their IDs
        // happen to match.
        notificationManager.notify(Random().nextInt(60000), notificationBuilder.build())
    }

}
