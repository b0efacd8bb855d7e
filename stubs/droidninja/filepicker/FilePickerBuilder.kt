package droidninja.filepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import droidninja.filepicker.models.sort.SortingTypes

/**
 * Stand-in for droidninja FilePicker's builder, which no registry here serves: it opens
 * FilePickerActivity, which lists the files of the Pictures (photos) or Documents folder and
 * answers the chosen Uris under SELECTED_PHOTOS or SELECTED_DOCS.
 */
class FilePickerBuilder {

    private val options = Intent()

    fun setMaxCount(maxCount: Int) = apply { options.putExtra(FilePickerActivity.MAX_COUNT, maxCount) }

    /** The files shown checked when the picker opens. */
    fun setSelectedFiles(selected: ArrayList<Uri>) = apply { options.putParcelableArrayListExtra(FilePickerActivity.SELECTED, selected) }

    fun setActivityTheme(theme: Int) = apply { options.putExtra(FilePickerActivity.THEME, theme) }

    /** The stand-in has no camera: it offers the files only. */
    fun enableCameraSupport(enable: Boolean) = this

    fun sortDocumentsBy(type: SortingTypes) = apply { options.putExtra(FilePickerActivity.SORT, type) }

    /** Photos, answered under SELECTED_PHOTOS to the request code (233 unless given). */
    @JvmOverloads
    fun pickPhoto(activity: Activity, requestCode: Int = 233) = start(activity, FilePickerActivity.PHOTOS, requestCode)

    /** Documents, answered under SELECTED_DOCS to the request code (234 unless given). */
    @JvmOverloads
    fun pickFile(activity: Activity, requestCode: Int = 234) = start(activity, FilePickerActivity.DOCS, requestCode)

    private fun start(activity: Activity, type: String, requestCode: Int) {
        activity.startActivityForResult(Intent(options).setClass(activity, FilePickerActivity::class.java)
                .putExtra(FilePickerActivity.TYPE, type), requestCode)
    }

    companion object {
        @JvmStatic
        val instance: FilePickerBuilder
            get() = FilePickerBuilder()
    }
}
