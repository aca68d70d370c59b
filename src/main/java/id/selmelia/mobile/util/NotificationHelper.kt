/*
 * Plays R.raw.notification once, releasing the player when playback ends; a null player or any
 * error from create or start is ignored.
 */
package id.selmelia.mobile.util

import android.content.Context
import android.media.MediaPlayer
import id.selmelia.mobile.R

object NotificationHelper {
    /** Plays the short notification sound once. */
    fun playNotificationSound(context: Context) {
        runCatching {
            MediaPlayer.create(context, R.raw.notification)?.apply {
                setOnCompletionListener { it.release() }
                start()
            }
        }
    }
}
