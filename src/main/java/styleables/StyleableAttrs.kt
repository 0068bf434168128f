package styleables

import ai.galdenix.agentclaw.R

// styleable attribute arrays of the app's own views
object StyleableAttrs {
    // SidebarNavItemView: 0 icon, 1 icon tint, 2 subtitle, 3 text
    @JvmField
    val SidebarNavItemView: IntArray = R.styleable.SidebarNavItemView
}
