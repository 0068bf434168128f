/*
 * Inflates the terminal screen layout and gathers its root LinearLayout together with thirty child
 * views, among them a Termux TerminalView, a ProgressBar, several TextViews and many Buttons.
 * inflate looks up each required child by id in a fixed order and returns a filled binding only
 * when all are found. The first absent id stops the search and is reported by its resource name in
 * a NullPointerException. A layout edit that drops or renames any of these ids therefore fails at
 * inflation rather than at first use.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ai.galdenix.agentclaw.R;

import com.termux.view.TerminalView;

/**
 * inflate passes only views it has checked for null, but the public constructor takes its
 * arguments as given with no checks.
 */
public final class TerminalBinding implements ViewBinding {
  /**
   * The inflated layout root. inflate casts it to LinearLayout, so a different root type in
   * activity_terminal makes inflate throw ClassCastException.
   */
  public final LinearLayout rootView;

  public final Button ctrlButton;

  /**
   * The only ImageButton among the fields. inflate assigns its lookup to an ImageButton variable,
   * so a different widget type under this id in the layout throws ClassCastException there.
   */
  public final ImageButton menuButton;

  public final Button tabButton;

  public final Button escButton;

  public final Button tabKeyButton;

  public final Button upButton;

  public final Button downButton;

  public final Button leftButton;

  public final TextView titleText;

  public final Button rightButton;

  public final Button pasteButton;

  public final Button copyButton;

  public final ProgressBar progressBar;

  public final Button extraKeysButton;

  public final Button newSessionButton;

  public final Button closeButton;

  public final Button statusButton;

  public final Button sendButton;

  public final Button historyButton;

  public final Button settingsButton;

  public final Button fontButton;

  public final Button themeButton;

  public final Button wrapButton;

  public final TextView infoText;

  public final Button moreButton;

  /**
   * Terminal display widget from the Termux view library, found in inflate like any other child.
   */
  public final TerminalView terminalView;

  public final Button toggleButton;

  public final TextView hintText;

  public final Button resetButton;

  public final Button exitButton;

  public TerminalBinding(@NonNull LinearLayout rootView, @NonNull Button ctrlButton,
      @NonNull ImageButton menuButton, @NonNull Button tabButton, @NonNull Button escButton,
      @NonNull Button tabKeyButton, @NonNull Button upButton, @NonNull Button downButton,
      @NonNull Button leftButton, @NonNull TextView titleText, @NonNull Button rightButton,
      @NonNull Button pasteButton, @NonNull Button copyButton, @NonNull ProgressBar progressBar,
      @NonNull Button extraKeysButton, @NonNull Button newSessionButton,
      @NonNull Button closeButton, @NonNull Button statusButton, @NonNull Button sendButton,
      @NonNull Button historyButton, @NonNull Button settingsButton, @NonNull Button fontButton,
      @NonNull Button themeButton, @NonNull Button wrapButton, @NonNull TextView infoText,
      @NonNull Button moreButton, @NonNull TerminalView terminalView, @NonNull Button toggleButton,
      @NonNull TextView hintText, @NonNull Button resetButton, @NonNull Button exitButton) {
    this.rootView = rootView;
    this.ctrlButton = ctrlButton;
    this.menuButton = menuButton;
    this.tabButton = tabButton;
    this.escButton = escButton;
    this.tabKeyButton = tabKeyButton;
    this.upButton = upButton;
    this.downButton = downButton;
    this.leftButton = leftButton;
    this.titleText = titleText;
    this.rightButton = rightButton;
    this.pasteButton = pasteButton;
    this.copyButton = copyButton;
    this.progressBar = progressBar;
    this.extraKeysButton = extraKeysButton;
    this.newSessionButton = newSessionButton;
    this.closeButton = closeButton;
    this.statusButton = statusButton;
    this.sendButton = sendButton;
    this.historyButton = historyButton;
    this.settingsButton = settingsButton;
    this.fontButton = fontButton;
    this.themeButton = themeButton;
    this.wrapButton = wrapButton;
    this.infoText = infoText;
    this.moreButton = moreButton;
    this.terminalView = terminalView;
    this.toggleButton = toggleButton;
    this.hintText = hintText;
    this.resetButton = resetButton;
    this.exitButton = exitButton;
  }

  /**
   * Inflates activity_terminal with no parent and attachToRoot false, so the root is returned
   * unattached. It then binds all thirty children or throws.
   */
  @NonNull
  public static TerminalBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.activity_terminal, null, false);
    // Holds the id being looked up. It is set before every lookup so that, after a break, it names
    // the view that was missing.
    int id;
    // Labeled block: any failed lookup breaks out of it, skipping the constructor call and falling
    // through to the error path after the block.
    missingId: {
      id = R.id.ctrlButton;
      // ViewBindings.findChildViewById searches the root's descendants for the id and returns null
      // when none matches. The result's type comes from the assignment target.
      Button ctrlButton = ViewBindings.findChildViewById(rootView, id);
      if (ctrlButton == null) {
        break missingId;
      }

      // Each later lookup repeats the same set-id, find, null-check pattern. Order matters only
      // for which missing id is reported: if both menuButton and exitButton are absent, the
      // message names menuButton.
      id = R.id.menuButton;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.tabButton;
      Button tabButton = ViewBindings.findChildViewById(rootView, id);
      if (tabButton == null) {
        break missingId;
      }

      id = R.id.escButton;
      Button escButton = ViewBindings.findChildViewById(rootView, id);
      if (escButton == null) {
        break missingId;
      }

      id = R.id.tabKeyButton;
      Button tabKeyButton = ViewBindings.findChildViewById(rootView, id);
      if (tabKeyButton == null) {
        break missingId;
      }

      id = R.id.upButton;
      Button upButton = ViewBindings.findChildViewById(rootView, id);
      if (upButton == null) {
        break missingId;
      }

      id = R.id.downButton;
      Button downButton = ViewBindings.findChildViewById(rootView, id);
      if (downButton == null) {
        break missingId;
      }

      id = R.id.leftButton;
      Button leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.rightButton;
      Button rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.pasteButton;
      Button pasteButton = ViewBindings.findChildViewById(rootView, id);
      if (pasteButton == null) {
        break missingId;
      }

      id = R.id.copyButton;
      Button copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.extraKeysButton;
      Button extraKeysButton = ViewBindings.findChildViewById(rootView, id);
      if (extraKeysButton == null) {
        break missingId;
      }

      id = R.id.newSessionButton;
      Button newSessionButton = ViewBindings.findChildViewById(rootView, id);
      if (newSessionButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.statusButton;
      Button statusButton = ViewBindings.findChildViewById(rootView, id);
      if (statusButton == null) {
        break missingId;
      }

      id = R.id.sendButton;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.historyButton;
      Button historyButton = ViewBindings.findChildViewById(rootView, id);
      if (historyButton == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      Button settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.fontButton;
      Button fontButton = ViewBindings.findChildViewById(rootView, id);
      if (fontButton == null) {
        break missingId;
      }

      id = R.id.themeButton;
      Button themeButton = ViewBindings.findChildViewById(rootView, id);
      if (themeButton == null) {
        break missingId;
      }

      id = R.id.wrapButton;
      Button wrapButton = ViewBindings.findChildViewById(rootView, id);
      if (wrapButton == null) {
        break missingId;
      }

      id = R.id.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.moreButton;
      Button moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      // Typed lookup for the Termux TerminalView. A view with this id but of another class throws
      // ClassCastException here rather than taking the break.
      id = R.id.terminalView;
      TerminalView terminalView = ViewBindings.findChildViewById(rootView, id);
      if (terminalView == null) {
        break missingId;
      }

      id = R.id.toggleButton;
      Button toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = R.id.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.resetButton;
      Button resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      // Last required lookup; reaching the return below means all thirty children were found
      // non-null.
      id = R.id.exitButton;
      Button exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      // Reached only when no lookup broke out. The root cast here is not covered by the missing-id
      // checks.
      return new TerminalBinding((LinearLayout) rootView, ctrlButton, menuButton, tabButton,
          escButton, tabKeyButton, upButton, downButton, leftButton, titleText, rightButton,
          pasteButton, copyButton, progressBar, extraKeysButton, newSessionButton, closeButton,
          statusButton, sendButton, historyButton, settingsButton, fontButton, themeButton,
          wrapButton, infoText, moreButton, terminalView, toggleButton, hintText, resetButton,
          exitButton);
    }
    // Reached only after a break. getResourceName turns the numeric id into a "package:type/entry"
    // string, for example one ending in id/menuButton.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a layout that lacks a required view. The exception leaves inflate, so callers never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the same LinearLayout that inflate created, typed as View for the ViewBinding
   * contract.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
