/*
 * Titles the screen with Header and streams the audio at Url_link, preparing it asynchronously and
 * starting playback from the prepared callback.
 */
package com.myexamstudy.schoolmanagementsystem.Activity

import android.app.Activity
import android.media.MediaPlayer
import android.os.Bundle

// Plays the audio at Url_link once it is prepared.
class URLMediaPlayerActivity : Activity() {
    val player = MediaPlayer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("Header")
        player.setDataSource(intent.getStringExtra("Url_link"))
        player.setOnPreparedListener { it.start() }
        player.prepareAsync()
    }

    override fun onDestroy() {
        // Frees the player when the screen closes.
        player.release()
        super.onDestroy()
    }
}
