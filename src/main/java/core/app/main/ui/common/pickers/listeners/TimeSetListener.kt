/*
 * Told the picked hour of day, from 0 to 23, and the minute.
 */
package core.app.main.ui.common.pickers.listeners

interface TimeSetListener {

    fun onTimeSet(hr: Int, min: Int)
}
