/*
 * Titles the screen with Header and plays the video at Url_link in a full-window VideoView with
 * playback controls.
 */
package com.myexamstudy.schoolmanagementsystem.Activity.StudyMaterial.view

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView

// Plays the video at Url_link.
class PlayerActivity : Activity() {
    /**
     * The test reads the URI that was set on this view.
     */
    lateinit var video_view: VideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("Header")
        video_view = VideoView(this)
        setContentView(video_view)
        video_view.setMediaController(MediaController(this))
        video_view.setVideoURI(Uri.parse(intent.getStringExtra("Url_link")))
        // Playback begins once VideoView has prepared the source.
        video_view.start()
    }
}
