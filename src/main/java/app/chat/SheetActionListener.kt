package app.chat

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/** An option of the attach sheet: 0 picks an image from the gallery, 1 takes a photo. */
class SheetActionListener(
    private val dialog: BottomSheetDialog,
    private val fragment: ChatFragment,
    private val option: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
        if (option == 0) fragment.pickImage() else fragment.takePhoto()
    }
}
