package app.auth

import android.widget.ImageButton
import chat.ChatSessionItem

// opens the menu of a session row, anchored to the row's action button
typealias SessionMenuAction = (ChatSessionItem, ImageButton) -> Unit
