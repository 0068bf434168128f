/*
 * Holds the package install screen's views as final fields set once by the constructor. These
 * range from the start, back and guide buttons to the embedded terminal, its on-screen key buttons
 * and the loading indicator. It looks nothing up itself; getRoot returns the outer LinearLayout.
 */
package app.binding;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.termux.view.TerminalView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The package install screen (layout activity_package_install), built by
 * app.packages.PackageInstallBindingInflater; fields follow its ids in camel case.
 */
public final class PackageInstallBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, which returns the LinearLayout type so callers need no
   * cast.
   */
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final Button startBtn;
  @NonNull
  public final ImageButton backBtn;
  @NonNull
  public final Button btnTermuxGuide;
  /**
   * btnTerminalToggle, btnCtrlToggle, btnAltToggle and btnFnToggle are TextViews while the key
   * fields are Buttons. This binding keeps no on or off state for any of them.
   */
  @NonNull
  public final TextView btnTerminalToggle;
  @NonNull
  public final Button keyUp;
  @NonNull
  public final Button keyRight;
  @NonNull
  public final Button keyEnter;
  @NonNull
  public final Button keyLeft;
  @NonNull
  public final Button keyEsc;
  @NonNull
  public final Button key2;
  @NonNull
  public final TextView btnCtrlToggle;
  @NonNull
  public final Button key1;
  @NonNull
  public final Button keyCopy;
  @NonNull
  public final TextView btnAltToggle;
  @NonNull
  public final Button keyDown;
  @NonNull
  public final Button urlOpenBtn;
  @NonNull
  public final ProgressBar loadingIndicator;
  @NonNull
  public final Button btnShowGuide;
  @NonNull
  public final Button key5;
  @NonNull
  public final Button keyUp2;
  @NonNull
  public final Button key2Down;
  @NonNull
  public final Button key7;
  @NonNull
  public final Button key9;
  @NonNull
  public final Button key4;
  @NonNull
  public final Button key6;
  @NonNull
  public final Button key8;
  @NonNull
  public final Button key2Right;
  @NonNull
  public final Button keySymbol7;
  @NonNull
  public final TextView btnFnToggle;
  @NonNull
  public final Button key2Left;
  /**
   * terminalView is the terminal library's TerminalView, so its input handling and rendering come
   * from that library, not from this binding.
   */
  @NonNull
  public final TerminalView terminalView;
  @NonNull
  public final Button keyPaste;
  @NonNull
  public final Button keyboardToggleBtn;
  @NonNull
  public final Button key3;

  /**
   * Arguments are bound by position in this order, which is neither alphabetical nor grouped by
   * function. Nearly all are Buttons, so two swapped key arguments still compile and only show up
   * as a wrong key at run time.
   */
  public PackageInstallBinding(@NonNull LinearLayout rootView, @NonNull Button startBtn,
      @NonNull ImageButton backBtn, @NonNull Button btnTermuxGuide,
      @NonNull TextView btnTerminalToggle, @NonNull Button keyUp, @NonNull Button keyRight,
      @NonNull Button keyEnter, @NonNull Button keyLeft, @NonNull Button keyEsc,
      @NonNull Button key2, @NonNull TextView btnCtrlToggle, @NonNull Button key1,
      @NonNull Button keyCopy, @NonNull TextView btnAltToggle, @NonNull Button keyDown,
      @NonNull Button urlOpenBtn, @NonNull ProgressBar loadingIndicator,
      @NonNull Button btnShowGuide, @NonNull Button key5, @NonNull Button keyUp2,
      @NonNull Button key2Down, @NonNull Button key7, @NonNull Button key9, @NonNull Button key4,
      @NonNull Button key6, @NonNull Button key8, @NonNull Button key2Right,
      @NonNull Button keySymbol7, @NonNull TextView btnFnToggle, @NonNull Button key2Left,
      @NonNull TerminalView terminalView, @NonNull Button keyPaste,
      @NonNull Button keyboardToggleBtn, @NonNull Button key3) {
    // The assignments mirror the parameter list one to one. Adding a view means adding a field, a
    // parameter and a line here, and updating the inflater that calls this constructor.
    this.rootView = rootView;
    this.startBtn = startBtn;
    this.backBtn = backBtn;
    this.btnTermuxGuide = btnTermuxGuide;
    this.btnTerminalToggle = btnTerminalToggle;
    this.keyUp = keyUp;
    this.keyRight = keyRight;
    this.keyEnter = keyEnter;
    this.keyLeft = keyLeft;
    this.keyEsc = keyEsc;
    this.key2 = key2;
    this.btnCtrlToggle = btnCtrlToggle;
    this.key1 = key1;
    this.keyCopy = keyCopy;
    this.btnAltToggle = btnAltToggle;
    this.keyDown = keyDown;
    this.urlOpenBtn = urlOpenBtn;
    this.loadingIndicator = loadingIndicator;
    this.btnShowGuide = btnShowGuide;
    this.key5 = key5;
    this.keyUp2 = keyUp2;
    this.key2Down = key2Down;
    this.key7 = key7;
    this.key9 = key9;
    this.key4 = key4;
    this.key6 = key6;
    this.key8 = key8;
    this.key2Right = key2Right;
    this.keySymbol7 = keySymbol7;
    this.btnFnToggle = btnFnToggle;
    this.key2Left = key2Left;
    this.terminalView = terminalView;
    this.keyPaste = keyPaste;
    this.keyboardToggleBtn = keyboardToggleBtn;
    this.key3 = key3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
