package ai.galdenix.agentclaw.ui.configure

/** Configuring the gateway and node is the settings screen. */
typealias ConfigureActivity = ai.galdenix.agentclaw.ui.settings.SettingsActivity
