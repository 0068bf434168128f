/*
 * Acts as one callback object for several unrelated interfaces: profile-install results, window
 * insets, swipe dismissal, handler scheduling, SQLite argument binding and opening a statement.
 * Each method casts target to the single type it needs, so a dispatcher works only for the role
 * whose type matches its target. The secondary constructors pair a target with a fixed kind. kind
 * is read only by onApplyWindowInsets, where 5 selects the bottom-sheet path and any other value
 * selects the coordinator-layout path.
 */
package app.profile

import ai.galdenix.agentclaw.data.local.db.SearchDao
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.H0_2
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.profileinstaller.ProfileInstallReceiver
import app.view.walk.InputContentCompat
import app.view.walk.InsetsListener
import app.view.walk.WindowInsets2
import driver.ActionResult
import driver.FileFactory
import com.google.android.material.behavior.SwipeDismissBehavior
import db.SqliteOpenHelper
import db.SqliteQuery
import db.SqliteStatement
import menu.Callback
import menu.MessageToken
import menu.ScheduledEntry
import menu.ScheduledTask
import menu.Scheduler
import java.io.Serializable
import sheet.BottomSheetDialog
import sheet.BottomSheetInsetsListener
import accessibility.ResultListener
import wrapper.ResultWrapper
import installer.StateCallback
import result.ResultNode
import room.BindArgs
import room.CompatStatement
import coordinator.LayoutParams

// One class serving several callback roles; kind selects the role where an interface is shared.
class ProfileCallbackDispatcher(var target: Any?, val kind: Int) :
    H0_2,
    ResultListener,
    InsetsListener,
    StateCallback,
    FileFactory,
    SqliteQuery {

    /**
     * With a null target, only logCompressed and getBuffer run without a cast failure, because
     * every other method casts target to a non-null type.
     */
    constructor(kind: Int) : this(null, kind)

    constructor(searchDao: SearchDao) : this(searchDao, 1)

    constructor(openHelper: SqliteOpenHelper) : this(openHelper, 8)

    /**
     * The target becomes a TextViewHelper wrapping the view, not the view itself, so casts to
     * TextView would fail.
     */
    constructor(view: TextView) : this(TextViewHelper(view), 0)

    /**
     * The code is mapped to a name for logging and then forwarded to the receiver. Unlisted codes
     * such as 9 log an empty message but are still forwarded.
     */
    override fun onResultReceived(code: Int, data: Serializable?) {
        val message = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Error codes carry the exception as their data.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message)
        } else {
            Log.e("ProfileInstaller", message, data as Throwable?)
        }
        (target as ProfileInstallReceiver).setResultCode(code)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsets2): WindowInsets2 {
        return when (kind) {
            5 -> {
                val bottomSheetDialog = target as BottomSheetDialog
                // The listener this dispatcher registered earlier is removed before a new one is
                // built, so repeated inset passes do not pile up stale listeners.
                bottomSheetDialog.j?.let { bottomSheetDialog.c.Y_2.remove(it) }
                val listener = BottomSheetInsetsListener(bottomSheetDialog.f, insets)
                bottomSheetDialog.j = listener
                listener.setWindow(bottomSheetDialog.window)
                val callbacks = bottomSheetDialog.c.Y_2
                // The contains check keeps the list free of duplicates if the same listener is
                // already registered.
                if (!callbacks.contains(listener)) {
                    callbacks.add(listener)
                }
                insets
            }
            else -> {
                val coordinatorLayout = target as CoordinatorLayout
                // The work runs only when the insets differ from the stored ones, so repeated
                // identical insets cause no relayout.
                if (coordinatorLayout.n != insets) {
                    coordinatorLayout.n = insets
                    coordinatorLayout.o = insets.getTopInset() > 0
                    // The layout must draw if it has a top inset or a background. It is marked
                    // will-not-draw only when both are absent.
                    coordinatorLayout.setWillNotDraw(!coordinatorLayout.o && coordinatorLayout.background == null)
                    val impl = insets.impl
                    if (!impl.isConsumed()) {
                        val childCount = coordinatorLayout.childCount
                        for (i in 0 until childCount) {
                            val childAt = coordinatorLayout.getChildAt(i)
                            val tags = InputContentCompat.viewMap
                            if (childAt.fitsSystemWindows && (childAt.layoutParams as LayoutParams).a != null &&
                                impl.isConsumed()
                            ) {
                                break
                            }
                        }
                    }
                    // A relayout is requested after the new insets are stored, so children are
                    // measured against them.
                    coordinatorLayout.requestLayout()
                }
                insets
            }
        }
    }

    override fun animateSwipeOut(child: View): Boolean {
        val swipeDismissBehavior = target as SwipeDismissBehavior<*>
        if (swipeDismissBehavior.v(child)) {
            val f = child.layoutDirection == 1
            val d = swipeDismissBehavior.d
            // The view moves left by its width when d is 0 in right-to-left layout or d is 1 in
            // left-to-right layout, and right otherwise. For example, width 300, d 0 and RTL gives
            // -300.
            val w = if ((d == 0 && f) || (d == 1 && !f)) -child.width else child.width
            val tags = InputContentCompat.viewMap
            child.offsetLeftAndRight(w)
            child.alpha = 0.0f
            // The dismiss listener is notified only after the view has been moved off and made
            // fully transparent.
            swipeDismissBehavior.listener?.onDismiss(child)
            return true
        }
        return false
    }

    override fun d(command: MessageToken, id: Callback?) {
        val handlerScheduler = target as Scheduler
        val handler = handlerScheduler.handler
        // A null token removes every pending callback and message on the handler, not only those
        // for this command.
        handler.removeCallbacksAndMessages(null)

        val shouldCombine = handlerScheduler.entries
        // Entries are matched by reference identity, so an equal but distinct token is not found.
        val commandIndex = shouldCombine.indexOfFirst { (it as ScheduledEntry).token === command }

        if (commandIndex == -1) {
            return
        }

        // next is null when the command is the last entry.
        val next = if (commandIndex + 1 < shouldCombine.size) {
            shouldCombine[commandIndex + 1] as ScheduledEntry
        } else {
            null
        }

        val message = ScheduledTask(this, next, id, command)
        // The command is used as the message token, so j(command) can cancel this task. With an
        // uptime of 1000, the task runs at 1200.
        handlerScheduler.handler.postAtTime(message, command, SystemClock.uptimeMillis() + 200L)
    }

    override fun bindTo(statement: SqliteStatement) {
        val bindArgs = target as BindArgs
        val size = bindArgs.argTypes.size
        // Index 0 is never bound, and each statement index equals its array index. With argTypes
        // of size 3, slots 1 and 2 are bound.
        for (i in 1 until size) {
            val bindingType = bindArgs.argTypes[i]
            when (bindingType) {
                1 -> statement.bindLong(i, bindArgs.longArgs[i])
                2 -> statement.bindDouble(i, bindArgs.doubleArgs[i])
                // The !! throws if a string or blob slot marked with that type is null.
                3 -> statement.bindString(i, bindArgs.stringArgs[i]!!)
                4 -> statement.bindBlob(i, bindArgs.blobArgs[i]!!)
                5 -> statement.bindNull(i)
            }
        }
    }

    override fun logCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * fileName is unused. Each call wraps the helper's writable database in a new CompatStatement.
     */
    override fun openFile(fileName: String): ActionResult {
        val supportSQLiteDatabase = (target as SqliteOpenHelper).writableDatabase
        return CompatStatement(supportSQLiteDatabase)
    }

    override fun getSql(): String = (target as BindArgs).sql

    /**
     * Null is returned both when the node is not a ResultWrapper and when its builder is empty.
     */
    fun getBuffer(): StringBuilder? {
        val node = target as ResultNode?
        if (node is ResultWrapper) {
            val buffer = node.writer.builder
            if (buffer.length == 0) {
                return null
            }
            return buffer
        }
        return null
    }

    /**
     * Unlike d, this removes only the callbacks and messages posted with this token.
     */
    override fun j(token: MessageToken, callback: Callback?) {
        val handlerScheduler = target as Scheduler
        val handler = handlerScheduler.handler
        handler.removeCallbacksAndMessages(token)
    }
}
