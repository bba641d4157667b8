/*
 * Titles the screen with the Header extra and fills the window with one ImageView, into which
 * Glide loads the image at Url_link.
 */
package com.myexamstudy.schoolmanagementsystem.Activity.StudyMaterial.view

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide

// Shows the picture at Url_link.
class MaterialShowActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("Header")
        val image = ImageView(this)
        setContentView(image)
        // Glide sets the image once its load completes.
        Glide.with(this).load(intent.getStringExtra("Url_link")).into(image)
    }
}
