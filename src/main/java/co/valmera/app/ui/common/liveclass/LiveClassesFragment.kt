package co.valmera.app.ui.common.liveclass

import android.os.Bundle
import shared.app.core.ui.base.BaseTabFragment

/**
 * The live classes of a batch or course (id), by its ContentScope value.
 */
class LiveClassesFragment : BaseTabFragment() {

    companion object {
        const val TAG = "LiveClassesFragment"

        @JvmStatic
        fun newInstance(id: Int, contentScope: Int): LiveClassesFragment {
            val fragment = LiveClassesFragment()
            fragment.arguments = Bundle().apply {
                putInt("id", id)
                putInt("contentScope", contentScope)
            }
            return fragment
        }
    }
}
