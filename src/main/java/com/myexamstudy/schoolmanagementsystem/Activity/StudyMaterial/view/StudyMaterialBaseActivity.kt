package com.myexamstudy.schoolmanagementsystem.Activity.StudyMaterial.view

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.cymevia.logisticbookingapp.Adpater.StudyMaterialItemAdapter
import com.google.gson.Gson
import com.myexamstudy.schoolmanagementsystem.Activity.URLMediaPlayerActivity
import com.myexamstudy.schoolmanagementsystem.Network.model.StudyMaterial.StudyMaterialList
import com.myexamstudy.schoolmanagementsystem.R
import kotlinx.android.synthetic.main.activity_study_material.*
import org.json.JSONObject
import java.net.URL
import java.net.URLEncoder

// What the four study material screens share: the materials of one folder from the school's server,
// shown by StudyMaterialItemAdapter, and the calls that the adapter makes back into its screen.
abstract class StudyMaterialBaseActivity : Activity() {
    val adapter = StudyMaterialItemAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_material)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        search_edt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) = adapter.filter(s.toString())
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        load_list()
    }

    // The top level is folder "0"; the other screens are opened with the id of their folder.
    fun load_list() = api("materials", "folder_id" to (intent.getStringExtra("folder_id") ?: "0")) {
        // The login (not part of this code) stores the user type; "4" is a student.
        val user_type = getSharedPreferences("login", MODE_PRIVATE).getString("user_type", "")!!
        adapter.setData(user_type, Gson().fromJson(it, Array<StudyMaterialList>::class.java).toList(), this)
    }

    // Posts the form to the server off the main thread, then hands its answer to done on the main thread.
    fun api(path: String, vararg form: Pair<String, String>, done: (String) -> Unit) = Thread {
        val connection = URL(getString(R.string.server_url) + path).openConnection()
        connection.doOutput = true
        connection.getOutputStream().write(form.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray())
        val answer = connection.getInputStream().reader().readText()
        runOnUiThread { done(answer) }
    }.start()

    fun download(file: String, type: String, name: String) {
        (getSystemService(DOWNLOAD_SERVICE) as DownloadManager).enqueue(DownloadManager.Request(Uri.parse(file)).setTitle(name))
    }

    fun mes() = Toast.makeText(this, R.string.lbl_no_attempts, Toast.LENGTH_LONG).show()

    // The server counts the view, one attempt fewer, or refuses it with its reason.
    fun api_calling_for_view_study_material(id: String, file: String, type: String, name: String) = api("view", "id" to id) {
        val answer = JSONObject(it)
        if (answer.getBoolean("status")) {
            move_next_page(file, type, name)
            load_list()
        } else Toast.makeText(this, answer.getString("message"), Toast.LENGTH_LONG).show()
    }

    fun move_next_page(file: String, type: String, name: String) {
        val intent = when (type) {
            "video link" -> Intent(Intent.ACTION_VIEW, Uri.parse(file))
            "video" -> Intent(this, PlayerActivity::class.java)
            "file" -> Intent(this, OpenPDFFileActivity::class.java).putExtra("Page_type", "server")
            "audio" -> Intent(this, URLMediaPlayerActivity::class.java).putExtra("Page_type", "server")
            else -> Intent(this, MaterialShowActivity::class.java)
        }
        startActivity(intent.putExtra("Url_link", file).putExtra("File_Type", type).putExtra("Header", name))
    }

    fun delete_app_dilogbox(message: String, id: String) {
        AlertDialog.Builder(this).setMessage(message)
            .setPositiveButton("Yes") { _, _ -> api("delete", "id" to id) { load_list() } }
            .setNegativeButton("No", null).show()
    }

    // position is in the adapter's shown list, which the filter narrows.
    fun edit_study_material(position: Int) {
        val material = adapter.arrayList[position]
        val name = EditText(this)
        name.setText(material.getStudyMaterialName())
        AlertDialog.Builder(this).setTitle("Edit").setView(name).setNegativeButton("Cancel", null)
            .setPositiveButton("Save") { _, _ -> api("rename", "id" to material.getStudyMaterialId(), "name" to name.text.toString()) { load_list() } }
            .show()
    }
}
