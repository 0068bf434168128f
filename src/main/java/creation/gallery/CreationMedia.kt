/*
 * Pairs an asset path with its media type for one gallery item.
 */
package creation.gallery

data class CreationMedia(
    val assetPath: String,
    val type: MediaType,
)
