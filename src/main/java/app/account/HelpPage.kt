package app.account

import ai.galdenix.agentclaw.R

/** The help pages the profile opens, each a web page with its title. */
enum class HelpPage(val titleRes: Int, val url: String) {
    USAGE(R.string.account_help_usage, "https://legal.example/help_usage_agentclaw.html"),
    SKILL(R.string.account_help_skill, "https://legal.example/help_skill_agentclaw.html"),
    ABOUT(R.string.account_help_about, "https://legal.example/about_agentclaw.html"),
}
