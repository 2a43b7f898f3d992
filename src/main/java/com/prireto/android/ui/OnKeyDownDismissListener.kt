/*
 * Dialog button handler that empties the ad placeholder, if one was given, and dismisses the
 * dialog.
 */
package com.prireto.android.ui

import android.content.DialogInterface
import android.widget.FrameLayout

class OnKeyDownDismissListener(private val adPlaceHolder: FrameLayout?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (adPlaceHolder != null) {
            adPlaceHolder.removeAllViews()
        }
        dialog?.dismiss()
    }
}
