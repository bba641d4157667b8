/*
 * Shows a PDF as a vertical, scrolling column of page images. When Page_type is "server", a
 * background thread first copies Url_link into the cache file material.pdf; otherwise Url_link is
 * read as a local file path. Rendering is then posted back to the main thread, which adds one
 * ImageView per page.
 */
package com.myexamstudy.schoolmanagementsystem.Activity.StudyMaterial.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import java.io.File
import java.net.URL

// Shows the pages of the PDF at Url_link, first downloaded into the cache when Page_type is "server".
class OpenPDFFileActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("Header")
        val pages = LinearLayout(this)
        pages.orientation = LinearLayout.VERTICAL
        setContentView(ScrollView(this).apply { addView(pages) })
        val url = intent.getStringExtra("Url_link")!!
        val server = intent.getStringExtra("Page_type") == "server"
        val file = if (server) File(cacheDir, "material.pdf") else File(url)
        Thread {
            // Each server open overwrites the same cache file.
            if (server) URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            runOnUiThread {
                val renderer = PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
                for (i in 0 until renderer.pageCount) {
                    val page = renderer.openPage(i)
                    val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    // PdfRenderer allows one open page at a time, so each page is closed before
                    // the next is opened.
                    page.close()
                    pages.addView(ImageView(this).apply { setImageBitmap(bitmap) })
                }
                renderer.close()
            }
        }.start()
    }
}
