package app.core.main.ui.tutor.batchdetails.attendance

import android.os.Bundle
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import shared.app.core.ui.base.BaseTabFragment

/**
 * A batch's attendance, as its tutor takes it; it is told whether its tab is the one shown.
 */
class AttendanceFragment : BaseTabFragment() {

    interface AttendanceListener

    var isTabSelected = false
        private set

    fun onTabSelected(selected: Boolean) {
        isTabSelected = selected
    }

    companion object {
        fun newInstance(coownerSettings: BatchCoownerSettings?): AttendanceFragment {
            val fragment = AttendanceFragment()
            fragment.arguments = Bundle().apply { putParcelable("coownerSettings", coownerSettings) }
            return fragment
        }
    }
}
