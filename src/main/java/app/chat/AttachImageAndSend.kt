/*
 * Sends chat text with an optional image; the image is encoded on the IO dispatcher before the
 * send starts.
 */
package app.chat

import android.net.Uri
import app.auth.SendWithImageLambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AttachImageAndSend(private val uri: Uri?, private val fragment: ChatFragment, private val text: String) {
    val run = suspend {
        val base64 = uri?.let { imageUri ->
            withContext(Dispatchers.IO) {
                UriImageEncoder(this, fragment, imageUri).encode()
            }
        }
        val viewModel = fragment.viewModel
        // base64 is null when no image was chosen or encoding failed; the send then runs through
        // the view model's launchIo.
        viewModel.launchIo { SendWithImageLambda(viewModel, text, base64).invoke() }
    }
}
