package droidninja.filepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import droidninja.filepicker.models.sort.SortingTypes
import java.io.File

/**
 * Part of the droidninja FilePicker stand-in: lists the files of the public Pictures folder (photos)
 * or Documents folder (docs); Done answers RESULT_OK with the checked files' Uris under
 * SELECTED_PHOTOS or SELECTED_DOCS. The files already selected show checked; at most the builder's
 * max count can be checked.
 */
class FilePickerActivity : Activity() {

    lateinit var list: ListView
    private lateinit var files: List<File>

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(intent.getIntExtra(THEME, android.R.style.Theme_Material_Light))
        super.onCreate(savedInstanceState)
        val type = intent.getStringExtra(TYPE)
        // Only the top-level files of one public folder are listed here, unlike FilePicker, which
        // gathers photos and documents from across the device.
        val folder = Environment.getExternalStoragePublicDirectory(
                if (type == PHOTOS) Environment.DIRECTORY_PICTURES else Environment.DIRECTORY_DOCUMENTS)
        files = (folder.listFiles() ?: arrayOf()).filter { it.isFile }
                .let { if (intent.getSerializableExtra(SORT) == SortingTypes.NAME) it.sortedBy { file -> file.name } else it }
        val maxCount = intent.getIntExtra(MAX_COUNT, Int.MAX_VALUE)
        list = ListView(this)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, files.map { it.name })
        val selected = intent.getParcelableArrayListExtra<Uri>(SELECTED) ?: arrayListOf()
        files.forEachIndexed { i, file -> list.setItemChecked(i, selected.contains(Uri.fromFile(file))) }
        list.setOnItemClickListener { _, _, position, _ ->
            if (list.checkedItemCount > maxCount) list.setItemChecked(position, false)
        }
        val done = Button(this)
        done.text = "Done"
        done.setOnClickListener {
            val picked = ArrayList(files.filterIndexed { i, _ -> list.isItemChecked(i) }.map { Uri.fromFile(it) })
            setResult(RESULT_OK, Intent().putParcelableArrayListExtra(
                    if (type == PHOTOS) "SELECTED_PHOTOS" else "SELECTED_DOCS", picked))
            finish()
        }
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        layout.addView(done)
        setContentView(layout)
    }

    companion object {
        const val TYPE = "type"
        const val PHOTOS = "photos"
        const val DOCS = "docs"
        const val MAX_COUNT = "max_count"
        const val THEME = "theme"
        const val SORT = "sort"
        const val SELECTED = "selected"
    }
}
