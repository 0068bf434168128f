package app.auth

/** The group an idea template belongs to; nothing in the app reads it yet. */
enum class TemplateCategory
