package app.auth

/** The group an idea template belongs to: the groups of the ideas page, in its order. */
enum class TemplateCategory { PRO, DOMAINS, PERSONAL, AUTOMATIONS, EXPERIMENTS }
