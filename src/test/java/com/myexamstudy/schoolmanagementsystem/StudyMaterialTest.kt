package com.myexamstudy.schoolmanagementsystem

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Intent
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.myexamstudy.schoolmanagementsystem.Activity.StudyMaterial.view.*
import com.myexamstudy.schoolmanagementsystem.Activity.URLMediaPlayerActivity
import kotlinx.android.synthetic.main.activity_study_material.*
import kotlinx.android.synthetic.main.study_material_new_item_layout.view.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.FileInputStream
import java.net.Socket

// The study material screens, run against the school server's stand-in in stubs/.
@RunWith(RobolectricTestRunner::class)
class StudyMaterialTest {
    private lateinit var server: Process
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = ProcessBuilder("python3", "stubs/server.py").redirectErrorStream(true).redirectOutput(File("target/stub.log")).start()
        // Connecting throws until the server listens, and until() reads a throw as false, so setup
        // waits up to 10 seconds for the port.
        until { Socket("127.0.0.1", 8088).use { true } }
    }

    @After
    fun stopServer() {
        server.destroy()
        server.waitFor()
    }

    // Runs the main looper until the condition holds, for what the server's answers post to it.
    private fun until(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        // A condition that throws counts as false, for example when row() asks for a row that is
        // not laid out yet.
        while (!runCatching(condition).getOrDefault(false)) {
            assertTrue(System.currentTimeMillis() < deadline)
            Thread.sleep(20)
            // Runs what the background threads posted with runOnUiThread, such as the list
            // answers.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * In these tests an empty user_type is a staff user and "4" is a student. A null folder_id
     * leaves the extra null, so the screen asks for folder "0".
     */
    private fun open(user_type: String = "", screen: Class<out StudyMaterialBaseActivity> = StudyMaterialActivity::class.java, folder_id: String? = null): StudyMaterialBaseActivity {
        app.getSharedPreferences("login", 0).edit().putString("user_type", user_type).commit()
        val activity = Robolectric.buildActivity(screen, Intent(app, screen).putExtra("folder_id", folder_id)).setup().get()
        until { row(activity, 0).isShown }
        return activity
    }

    private fun row(activity: StudyMaterialBaseActivity, position: Int): View {
        // findViewHolderForAdapterPosition finds only rows that are laid out, so the row is
        // scrolled to and the layout is run first; otherwise the !! throws.
        activity.recycler_view.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return activity.recycler_view.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun names(activity: StudyMaterialBaseActivity) = activity.adapter.arrayList.map { it.getStudyMaterialName() }

    // What a staff user's tap on the row starts.
    private fun tap(position: Int): Intent {
        val activity = open()
        row(activity, position).batch_class_cv.performClick()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun list_shows_the_materials_and_the_buttons_of_the_user_type() {
        val staff = open()
        assertEquals(listOf("Cell diagram", "Chapter notes", "Lecture audio", "Lab video", "Online lesson"), names(staff))
        val notes = row(staff, 1)
        assertEquals("Chapter notes", notes.folder_name.text.toString())
        // Row 1 has three attempts left. Row 0 shows Unlimited, the text for an attempt count of
        // "0".
        assertEquals("Attempt Left : 3", notes.created_date_txt.text.toString())
        assertEquals("Attempt Left : Unlimited", row(staff, 0).created_date_txt.text.toString())
        assertEquals("2", notes.material_id.text.toString())
        // Staff rows show edit and delete and hide download; the student's row below is the
        // reverse.
        assertEquals(listOf(VISIBLE, VISIBLE, GONE), listOf(notes.edit_icon, notes.delete_icon, notes.download_img).map { it.visibility })
        val student = row(open("4"), 1)
        assertEquals(listOf(GONE, GONE, VISIBLE), listOf(student.edit_icon, student.delete_icon, student.download_img).map { it.visibility })
    }

    @Test
    fun search_keeps_the_materials_whose_type_contains_the_text() {
        val activity = open()
        // Upper case "VID" still keeps the two video types, so the test expects the match to
        // ignore case.
        activity.search_edt.setText("VID")
        assertEquals(listOf("Lab video", "Online lesson"), names(activity))
        activity.search_edt.setText("")
        assertEquals(5, activity.adapter.itemCount)
    }

    @Test
    fun student_tap_needs_an_attempt_left_and_the_server_counts_it() {
        val activity = open("4")
        // The test expects row 3 to have no attempt left for a student, so the tap only shows the
        // no-attempts toast.
        row(activity, 3).batch_class_cv.performClick()
        assertEquals(app.getString(R.string.lbl_no_attempts), ShadowToast.getTextOfLatestToast())
        row(activity, 1).batch_class_cv.performClick()
        // Tapping row 1 posts "view". On success the screen opens the viewer and reloads, and the
        // reloaded row shows one attempt fewer than 3.
        until { row(activity, 1).created_date_txt.text.toString() == "Attempt Left : 2" }
        assertEquals(OpenPDFFileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun student_download_is_enqueued() {
        row(open("4"), 1).download_img.performClick()
        val request = shadowOf(shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(0))
        assertEquals(Uri.parse("http://127.0.0.1:8088/files/sample.pdf"), request.uri)
        assertEquals("Chapter notes", request.title)
    }

    @Test
    fun delete_asks_and_the_list_reloads_without_the_material() {
        val activity = open()
        row(activity, 0).delete_icon.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.lbl_delete_mes), shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Yes posts "delete" and reloads, so the list drops from five to four and "Chapter notes"
        // moves to the top.
        until { activity.adapter.itemCount == 4 }
        assertEquals("Chapter notes", names(activity)[0])
    }

    @Test
    fun edit_renames_the_material_of_the_filtered_row() {
        val activity = open()
        activity.search_edt.setText("audio")
        // The filter leaves only "Lecture audio", at position 0, so the edit must rename that
        // material and not the unfiltered row 0.
        until { row(activity, 0).folder_name.text.toString() == "Lecture audio" }
        row(activity, 0).edit_icon.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText("Lecture one")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After the reload the test expects the full list again, with the renamed material in its
        // place at position 2.
        until { names(activity)[2] == "Lecture one" }
    }

    @Test
    fun each_folder_screen_lists_its_folder_and_takes_the_adapter_calls() {
        for (screen in listOf(FolderNameActivity::class.java, SubFolderActivity::class.java, SubSubFolderActivity::class.java)) {
            // The three folder screens differ only in class, so each must load folder "1" and pass
            // the adapter's delete call to the base screen.
            val activity = open("", screen, "1")
            assertEquals(listOf("Folder notes"), names(activity))
            row(activity, 0).delete_icon.performClick()
            assertEquals(app.getString(R.string.lbl_delete_mes), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        }
    }

    @Test
    fun video_plays_and_a_video_link_opens_its_address() {
        // Row 4 is a "video link", opened by ACTION_VIEW on its address. Row 3 is a "video",
        // started in PlayerActivity.
        assertEquals(Uri.parse("https://example.com/lesson"), tap(4).data)
        val player = Robolectric.buildActivity(PlayerActivity::class.java, tap(3)).setup().get()
        assertEquals("http://127.0.0.1:8088/files/sample.mp4", shadowOf(player.video_view).videoURIString)
        assertEquals("Lab video", player.title)
    }

    @Test
    fun audio_plays() {
        // ShadowMediaPlayer needs info for a data source before it can prepare it: 60000 ms long,
        // with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8088/files/sample.mp3"), ShadowMediaPlayer.MediaInfo(60000, 0))
        val screen = Robolectric.buildActivity(URLMediaPlayerActivity::class.java, tap(2)).setup().get()
        until { screen.player.isPlaying }
        assertEquals(DataSource.toDataSource("http://127.0.0.1:8088/files/sample.mp3"), shadowOf(screen.player).dataSource)
        assertEquals("Lecture audio", screen.title)
    }

    // PdfRenderer does not run under Robolectric: this shadow keeps what it was given to open.
    @Implements(PdfRenderer::class)
    class ShadowPdfRenderer {
        @Implementation
        fun __constructor__(input: ParcelFileDescriptor) {
            // Reads every byte of what the screen opened, so the test can compare them with the
            // source file.
            opened = FileInputStream(input.fileDescriptor).readBytes()
        }

        @Implementation
        fun getPageCount() = 0

        @Implementation
        fun close() {}

        companion object {
            var opened: ByteArray? = null
        }
    }

    @Test
    @Config(shadows = [ShadowPdfRenderer::class])
    fun staff_tap_on_a_file_opens_the_pdf_viewer_which_downloads_and_opens_it() {
        val intent = tap(1)
        assertEquals(OpenPDFFileActivity::class.java.name, intent.component!!.className)
        assertEquals("http://127.0.0.1:8088/files/sample.pdf", intent.getStringExtra("Url_link"))
        // Page_type "server" makes the viewer download the file rather than read a local path.
        assertEquals(listOf("file", "Chapter notes", "server"), listOf("File_Type", "Header", "Page_type").map { intent.getStringExtra(it) })
        val screen = Robolectric.buildActivity(OpenPDFFileActivity::class.java, intent).setup().get()
        // The download runs on the viewer's thread, and the renderer is built in the post that
        // thread sends back.
        until { ShadowPdfRenderer.opened != null }
        assertArrayEquals(File("stubs/files/sample.pdf").readBytes(), ShadowPdfRenderer.opened)
        assertEquals("Chapter notes", screen.title)
    }

    @Test
    fun picture_shows() {
        // Row 0 starts MaterialShowActivity, the screen for any type not matched before it.
        val screen = Robolectric.buildActivity(MaterialShowActivity::class.java, tap(0)).setup().get()
        val image = screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ImageView
        // Glide sets the drawable only once its load finishes.
        until { image.drawable != null }
        assertEquals("Cell diagram", screen.title)
    }
}
