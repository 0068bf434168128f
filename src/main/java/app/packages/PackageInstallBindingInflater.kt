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
import app.ui.ViewBindings
import com.termux.view.TerminalView

/** Inflates the package install screen; every child view is required. */
object PackageInstallBindingInflater : (LayoutInflater) -> PackageInstallBinding {
  /**
   * Builds the binding for the package install screen. It stops at the first required child whose
   * lookup returns null, so each failed attempt reports only one missing ID.
   */
  override fun invoke(inflater: LayoutInflater): PackageInstallBinding {
    // With a null parent and attachToRoot false, the root comes back detached, and its layout_*
    // attributes are not turned into LayoutParams until the caller attaches it.
    val root: View = inflater.inflate(R.layout.activity_package_install, null, false)
    // Only a null result reaches the run block. A view of another class under this ID fails the
    // cast with ClassCastException instead.
    val startBtn: Button = ViewBindings.findChild(R.id.start_btn, root) as Button? ?: run {
      // getResourceName gives the full "package:type/entry" name, so the message names the exact
      // ID absent from the layout.
      val missingId: String = root.resources.getResourceName(R.id.start_btn)
      // Throwing here ends inflation, so none of the later lookups run.
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val backBtn: ImageButton = ViewBindings.findChild(R.id.back_btn, root) as ImageButton? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.back_btn)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val btnTermuxGuide: Button = ViewBindings.findChild(R.id.btn_termux_guide, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.btn_termux_guide)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    // Declared as TextView rather than Button, so the layout may place any TextView subclass here.
    // The other toggles follow the same rule.
    val btnTerminalToggle: TextView = ViewBindings.findChild(R.id.btn_terminal_toggle, root) as TextView? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.btn_terminal_toggle)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    // The key lookups are independent of each other. Their order here only decides which missing
    // ID is reported first.
    val keyUp: Button = ViewBindings.findChild(R.id.key_up, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_up)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val keyRight: Button = ViewBindings.findChild(R.id.key_right, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_right)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val keyEnter: Button = ViewBindings.findChild(R.id.key_enter, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_enter)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val keyLeft: Button = ViewBindings.findChild(R.id.key_left, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_left)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val keyEsc: Button = ViewBindings.findChild(R.id.key_esc, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_esc)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key2: Button = ViewBindings.findChild(R.id.key_2, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_2)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val btnCtrlToggle: TextView = ViewBindings.findChild(R.id.btn_ctrl_toggle, root) as TextView? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.btn_ctrl_toggle)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key1: Button = ViewBindings.findChild(R.id.key_1, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_1)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val keyCopy: Button = ViewBindings.findChild(R.id.key_copy, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_copy)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val btnAltToggle: TextView = ViewBindings.findChild(R.id.btn_alt_toggle, root) as TextView? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.btn_alt_toggle)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val keyDown: Button = ViewBindings.findChild(R.id.key_down, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_down)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val urlOpenBtn: Button = ViewBindings.findChild(R.id.url_open_btn, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.url_open_btn)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    // The cast type must match the layout element. Changing the widget in XML means changing it
    // here and in the binding too.
    val loadingIndicator: ProgressBar = ViewBindings.findChild(R.id.loading_indicator, root) as ProgressBar? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.loading_indicator)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val btnShowGuide: Button = ViewBindings.findChild(R.id.btn_show_guide, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.btn_show_guide)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key5: Button = ViewBindings.findChild(R.id.key_5, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_5)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val keyUp2: Button = ViewBindings.findChild(R.id.key_up2, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_up2)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key2Down: Button = ViewBindings.findChild(R.id.key_2_down, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_2_down)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key7: Button = ViewBindings.findChild(R.id.key_7, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_7)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key9: Button = ViewBindings.findChild(R.id.key_9, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_9)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key4: Button = ViewBindings.findChild(R.id.key_4, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_4)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key6: Button = ViewBindings.findChild(R.id.key_6, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_6)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key8: Button = ViewBindings.findChild(R.id.key_8, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_8)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key2Right: Button = ViewBindings.findChild(R.id.key_2_right, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_2_right)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val keySymbol7: Button = ViewBindings.findChild(R.id.key_symbol7, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_symbol7)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val btnFnToggle: TextView = ViewBindings.findChild(R.id.btn_fn_toggle, root) as TextView? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.btn_fn_toggle)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key2Left: Button = ViewBindings.findChild(R.id.key_2_left, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_2_left)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    // TerminalView comes from the terminal library. The layout must declare that class, or a
    // subclass, for the cast to hold.
    val terminalView: TerminalView = ViewBindings.findChild(R.id.terminal_view, root) as TerminalView? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.terminal_view)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val keyPaste: Button = ViewBindings.findChild(R.id.key_paste, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_paste)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val keyboardToggleBtn: Button = ViewBindings.findChild(R.id.keyboard_toggle_btn, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.keyboard_toggle_btn)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val key3: Button = ViewBindings.findChild(R.id.key_3, root) as Button? ?: run {
      val missingId: String = root.resources.getResourceName(R.id.key_3)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    // Arguments are positional and must follow the PackageInstallBinding constructor order. Many
    // share the type Button, so a swapped pair still compiles and wires up the wrong key. The root
    // cast throws if the top element of the layout is not a LinearLayout.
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
