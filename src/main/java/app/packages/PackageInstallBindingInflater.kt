/*
 * Builds the view binding for the package install screen by inflating its layout with no parent,
 * finding each required child view by ID and passing them to PackageInstallBinding. Every lookup
 * follows one pattern: a found view is kept, and a missing one stops inflation with a
 * NullPointerException that names the resource. Lookups run in source order, so only the first
 * missing ID is reported. No state is kept between calls, so each call returns a new view tree and
 * a new binding.
 */
package app.packages

import ai.galdenix.agentclaw.R
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.binding.PackageInstallBinding
import androidx.viewbinding.ViewBindings
import com.termux.view.TerminalView

/** Inflates the package install screen; every child view is required. */
object PackageInstallBindingInflater : (LayoutInflater) -> PackageInstallBinding {
  /**
   * Implementing the function type lets the object itself serve as a factory from LayoutInflater
   * to binding, called as PackageInstallBindingInflater(inflater). The returned root is not
   * attached to anything yet; putting it on screen is left to the caller.
   */
  override fun invoke(inflater: LayoutInflater): PackageInstallBinding {
    // A null parent with attachToRoot false returns the layout's own root, unattached, so layout
    // params declared on that root element are not applied against any parent.
    val root: View = inflater.inflate(R.layout.activity_package_install, null, false)
    // findChildViewById searches the whole inflated tree under root, and the elvis branch runs
    // only when the ID is absent. For example, with no start_btn the message becomes "Missing
    // required view with ID: " followed by a name of the form package:id/start_btn, as returned by
    // getResourceName.
    val startBtn: Button = ViewBindings.findChildViewById<Button>(root, R.id.start_btn) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.start_btn)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    // The declared view classes must match the layout: a view with this ID but of an unrelated
    // class fails the typed assignment with a ClassCastException instead of the
    // NullPointerException.
    val backBtn: ImageButton = ViewBindings.findChildViewById<ImageButton>(root, R.id.back_btn) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.back_btn)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val btnTermuxGuide: Button = ViewBindings.findChildViewById<Button>(root, R.id.btn_termux_guide) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.btn_termux_guide)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    // The toggle entries are typed as TextView, so any TextView subclass in the layout satisfies
    // them; only the ID and that base class are checked.
    val btnTerminalToggle: TextView = ViewBindings.findChildViewById<TextView>(root, R.id.btn_terminal_toggle) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.btn_terminal_toggle)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val keyUp: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_up) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_up)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val keyRight: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_right) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_right)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    // SessionStateCollector shows this button only once the session state reports that it is
    // finished.
    val keyEnter: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_enter) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_enter)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val keyLeft: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_left) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_left)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val keyEsc: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_esc) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_esc)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key2: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_2) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_2)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    // SessionStateCollector writes the session's error message into this view and toggles its
    // visibility, so the view must exist even when no error occurs.
    val btnCtrlToggle: TextView = ViewBindings.findChildViewById<TextView>(root, R.id.btn_ctrl_toggle) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.btn_ctrl_toggle)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key1: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_1) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_1)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val keyCopy: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_copy) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_copy)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val btnAltToggle: TextView = ViewBindings.findChildViewById<TextView>(root, R.id.btn_alt_toggle) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.btn_alt_toggle)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val keyDown: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_down) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_down)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val urlOpenBtn: Button = ViewBindings.findChildViewById<Button>(root, R.id.url_open_btn) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.url_open_btn)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    // The progress bar is required like every other child, although SessionStateCollector only
    // toggles its visibility.
    val loadingIndicator: ProgressBar = ViewBindings.findChildViewById<ProgressBar>(root, R.id.loading_indicator) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.loading_indicator)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val btnShowGuide: Button = ViewBindings.findChildViewById<Button>(root, R.id.btn_show_guide) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.btn_show_guide)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    // SessionStateCollector enables this button only while the session state holds a non-blank
    // latest URL.
    val key5: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_5) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_5)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val keyUp2: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_up2) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_up2)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key2Down: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_2_down) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_2_down)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key7: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_7) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_7)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key9: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_9) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_9)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key4: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_4) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_4)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key6: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_6) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_6)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key8: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_8) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_8)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key2Right: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_2_right) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_2_right)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val keySymbol7: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_symbol7) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_symbol7)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val btnFnToggle: TextView = ViewBindings.findChildViewById<TextView>(root, R.id.btn_fn_toggle) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.btn_fn_toggle)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key2Left: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_2_left) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_2_left)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    // TerminalView comes from the Termux view library, so the layout must declare that class under
    // this ID; SessionCollector later attaches terminal sessions to it.
    val terminalView: TerminalView = ViewBindings.findChildViewById<TerminalView>(root, R.id.terminal_view) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.terminal_view)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val keyPaste: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_paste) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_paste)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val keyboardToggleBtn: Button = ViewBindings.findChildViewById<Button>(root, R.id.keyboard_toggle_btn) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.keyboard_toggle_btn)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    // key_3 is the last lookup; once it succeeds, every required child has been found and only the
    // root cast below can still throw.
    val key3: Button = ViewBindings.findChildViewById<Button>(root, R.id.key_3) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_3)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    // Arguments are matched by position, so their order must follow the PackageInstallBinding
    // constructor exactly; swapping two views of the same class would still compile but wire up
    // the wrong widgets. The root cast throws a ClassCastException if the layout's top element is
    // not a LinearLayout, and it runs only after all child lookups have succeeded.
    return PackageInstallBinding(
      root as LinearLayout,
      startBtn,
      backBtn,
      btnTermuxGuide,
      btnTerminalToggle,
      keyUp,
      keyRight,
      keyEnter,
      keyLeft,
      keyEsc,
      key2,
      btnCtrlToggle,
      key1,
      keyCopy,
      btnAltToggle,
      keyDown,
      urlOpenBtn,
      loadingIndicator,
      btnShowGuide,
      key5,
      keyUp2,
      key2Down,
      key7,
      key9,
      key4,
      key6,
      key8,
      key2Right,
      keySymbol7,
      btnFnToggle,
      key2Left,
      terminalView,
      keyPaste,
      keyboardToggleBtn,
      key3
    )
  }
}
