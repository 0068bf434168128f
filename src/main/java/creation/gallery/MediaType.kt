package creation.gallery

/** The kind of a gallery entry; its name travels as the viewer's extra creation_media_type. */
enum class MediaType { IMAGE, VIDEO }
