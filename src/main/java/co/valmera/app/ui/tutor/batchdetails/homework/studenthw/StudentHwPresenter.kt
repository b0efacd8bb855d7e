package co.valmera.app.ui.tutor.batchdetails.homework.studenthw

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.ChatConstants
import co.valmera.app.utils.ErrorLogger
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The homework review's presenter: one student's submission of an assignment of a batch, the status
 * and remarks the tutor saves on it, and the reminder to submit.
 */
class StudentHwPresenter<V : StudentHwView> @Inject constructor(dataManager: DataManager) : BasePresenter<V>(dataManager) {

    private var batchId = ""

    fun setBatchId(batchId: String) {
        this.batchId = batchId
    }

    /** The submission, or none when it cannot be had. */
    fun fetchStudentHomework(hwId: Int, studentHwId: Int) {
        compositeDisposable.add(dataManager.getStudentHomework(batchId, hwId, studentHwId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.showStudentDetail(it) }, {
                    ErrorLogger.logException(it)
                    view?.showStudentDetail(null)
                }))
    }

    /** {sendSMS, remarks, status, remarkAttachments}. */
    fun saveStatus(hwId: Int, studentHwId: Int, body: JsonObject) {
        compositeDisposable.add(dataManager.saveHomeworkStatus(batchId, hwId, studentHwId, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.onStatusUpdated() }, ErrorLogger::logException))
    }

    /** Reminds the student to submit; the review is then done. */
    fun remindToSubmit(hwId: Int, studentHwId: Int) {
        compositeDisposable.add(dataManager.remindToSubmit(batchId, hwId, studentHwId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.onCloseRequested() }, ErrorLogger::logException))
    }

    /** The extension of the file at the path or URL, in lower case. */
    fun getFileExtension(path: String?): String? = path?.substringAfterLast('.', "")?.toLowerCase()

    /** The screen asks for all of them together, so the answer covers the whole set. */
    fun getPermissionItems(vararg permissions: String): Array<String> = arrayOf(*permissions)

    /** YesNoFlag: whether the organisation lets tutors record voice notes. */
    fun getVoiceNoteFlag(): Int =
            if (dataManager.organization?.isVoiceNotesEnabled == true) ChatConstants.YesNoFlag.YES.value else ChatConstants.YesNoFlag.NO.value
}
