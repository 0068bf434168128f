package ai.galdenix.agentclaw.ui.onboarding

/** Onboarding is the startup screen (the route for a first run). */
typealias OnboardingActivity = ai.galdenix.agentclaw.ui.startup.StartupActivity
