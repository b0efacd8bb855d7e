/*
 * Told the picked year, the month counted from 0, and the day.
 */
package core.app.main.ui.common.pickers.listeners

interface DateSetListener {

    fun onDateSet(y: Int, m: Int, d: Int)
}
