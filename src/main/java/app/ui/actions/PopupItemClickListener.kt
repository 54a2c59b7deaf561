/*
 * Forwards a popup list row click to the callback with the row position, then dismisses the
 * ListPopupWindow, so each choice closes the popup.
 */
package app.ui.actions

import android.view.View
import android.widget.AdapterView
import android.widget.ListPopupWindow
import callbacks.PositionCallback

class PopupItemClickListener(
    onItemClickListener: PositionCallback,
    val listPopupWindow: ListPopupWindow
) : AdapterView.OnItemClickListener {
    val onItemClickListener: (index: Int) -> Any? = onItemClickListener

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The callback runs before dismiss, so it still sees the popup open.
        onItemClickListener(position)
        listPopupWindow.dismiss()
    }
}
