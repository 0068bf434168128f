/*
 * Creates a fresh MediaTypeHandler on each invoke, and the companion holds one shared factory
 * instance.
 */
package app.auth

import creation.gallery.MediaTypeHandler

public class MediaTypeHandlerFactory : Function0<MediaTypeHandler> {
  public override fun invoke(): MediaTypeHandler {
    return MediaTypeHandler()
  }


  public companion object {
    @JvmField
    public val instance: MediaTypeHandlerFactory = MediaTypeHandlerFactory()
  }
}
