package chat

/** How a Markdown render came out: with all plugins, without tables, or as plain text. */
internal enum class RenderMode { PRIMARY, FALLBACK, PLAIN_TEXT }
