/*
 * Holds the chat destination's views: the composer input with attach, send and remove-attachment
 * buttons, the attachment preview, the image and video mode texts, the message and hotspot lists,
 * the empty, loading, warning and status views, and the title, export and reset controls. There is
 * no inflate here. The constructor takes twenty-five views in a fixed order and stores each
 * without lookups. getRoot returns the ConstraintLayout root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * The shell's chat destination (R.layout.fragment_chat), built by app.chat.ShellChatBindingInflater
 * with the arguments in its order. The root fills both the root and the hostView slot.
 */
public final class ChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton attachButton;

  @NonNull
  public final EditText composerInput;

  @NonNull
  public final TextView hintView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final Button exportButton;

  @NonNull
  public final ScrollView emptyView;

  @NonNull
  public final LinearLayout modeBar;

  /**
   * Typed as TextView rather than Button, so the layout's views for both mode ids must be
   * TextViews or subclasses.
   */
  @NonNull
  public final TextView imageModeButton;

  @NonNull
  public final TextView videoModeButton;

  @NonNull
  public final TextView warningText;

  @NonNull
  public final ImageView attachmentPreview;

  @NonNull
  public final FrameLayout attachmentContainer;

  @NonNull
  public final LinearLayout warningContainer;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final RecyclerView messageList;

  @NonNull
  public final RecyclerView hotspotList;

  @NonNull
  public final ImageButton warningDismissButton;

  @NonNull
  public final ImageButton removeAttachmentButton;

  /**
   * resetButton is typed as a FrameLayout, so the view under that id must be a FrameLayout, not a
   * Button.
   */
  @NonNull
  public final FrameLayout resetButton;

  /**
   * Typed like the root, so the root object can fill this slot. Padding or visibility changed
   * through hostView then also changes the view getRoot returns.
   */
  @NonNull
  public final ConstraintLayout hostView;

  @NonNull
  public final ImageButton sendButton;

  @NonNull
  public final LinearLayout statusContainer;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView titleText;

  /**
   * Order is the contract with the caller. Many slots share a type (six TextViews, four
   * ImageButtons, three FrameLayouts, three LinearLayouts, two RecyclerViews), so a misplaced
   * argument among them compiles and binds the wrong view.
   */
  public ChatBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton attachButton,
      @NonNull EditText composerInput, @NonNull TextView hintView,
      @NonNull FrameLayout contentContainer, @NonNull Button exportButton,
      @NonNull ScrollView emptyView, @NonNull LinearLayout modeBar,
      @NonNull TextView imageModeButton, @NonNull TextView videoModeButton,
      @NonNull TextView warningText, @NonNull ImageView attachmentPreview,
      @NonNull FrameLayout attachmentContainer, @NonNull LinearLayout warningContainer,
      @NonNull ProgressBar loadingIndicator, @NonNull RecyclerView messageList,
      @NonNull RecyclerView hotspotList, @NonNull ImageButton warningDismissButton,
      @NonNull ImageButton removeAttachmentButton, @NonNull FrameLayout resetButton,
      @NonNull ConstraintLayout hostView, @NonNull ImageButton sendButton,
      @NonNull LinearLayout statusContainer, @NonNull TextView statusText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.attachButton = attachButton;
    this.composerInput = composerInput;
    this.hintView = hintView;
    this.contentContainer = contentContainer;
    this.exportButton = exportButton;
    this.emptyView = emptyView;
    this.modeBar = modeBar;
    this.imageModeButton = imageModeButton;
    this.videoModeButton = videoModeButton;
    this.warningText = warningText;
    this.attachmentPreview = attachmentPreview;
    this.attachmentContainer = attachmentContainer;
    this.warningContainer = warningContainer;
    this.loadingIndicator = loadingIndicator;
    this.messageList = messageList;
    this.hotspotList = hotspotList;
    this.warningDismissButton = warningDismissButton;
    this.removeAttachmentButton = removeAttachmentButton;
    this.resetButton = resetButton;
    this.hostView = hostView;
    this.sendButton = sendButton;
    this.statusContainer = statusContainer;
    this.statusText = statusText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
