package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.view.View
import java.io.File

object ViewUtils {
    /** Draws [view] into a PNG named after [name] in the app's Pictures folder; false when it cannot. */
    fun saveScreenshot(context: Context, view: View, name: String): Boolean = runCatching {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        File(dir, "${name}_${System.currentTimeMillis()}.png").outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }.getOrDefault(false)
}
