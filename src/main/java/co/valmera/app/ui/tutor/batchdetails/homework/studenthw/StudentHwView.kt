/*
 * Callbacks that StudentHwPresenter makes on the main thread: the loaded submission (null when
 * loading fails), a saved status, and a sent reminder.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.studenthw

import co.valmera.app.data.model.homework.AssignmentStudentDetail
import co.valmera.app.ui.base.BasePresenter

interface StudentHwView {

    fun showStudentDetail(detail: AssignmentStudentDetail?)

    fun onStatusUpdated()

    fun onCloseRequested()

    fun onPermissionsChanged()

    fun getBasePresenter(): BasePresenter<*>?
}
