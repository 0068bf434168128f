package ads

/** Where the splash routes once the terms are accepted. */
enum class NavDestination { ONBOARDING, HOME }
