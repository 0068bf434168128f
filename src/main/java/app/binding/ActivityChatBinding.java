/*
 * Holds fixed references to the views of one inflated chat screen so callers can use them
 * directly. The constructor only stores its twenty-one arguments, and getRoot hands back the
 * stored root for the host to display. No view is created, looked up or changed here, so each
 * reference stays exactly what the inflater passed in.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * The chat activity (layout activity_chat, a DrawerLayout root), built by chat.ActivityChatBindingInflater in
 * the order of its constructor. Fields carry the names the screen uses: messageInput is @id/composerInput,
 * emptyText @id/hintView, refreshButton @id/exportButton, drawerTitle @id/chatDrawerTitle, composerBar
 * @id/modeBar, phaseText @id/imageModeButton, menuButton @id/chatMenuButton, newChatButton @id/chatNewButton,
 * settingsButton @id/removeAttachmentButton, sessionList @id/chatSessionList, drawerPanel @id/chatDrawer,
 * sessionsEmptyText @id/chatSessionsEmpty; drawerLayout is the root.
 */
public final class ActivityChatBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, unlike the public view fields below.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Each public field is final and set once in the constructor, so a binding always points at the
   * views it was built with.
   */
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final Button refreshButton;

  /**
   * A separate field from rootView; the constructor stores each argument on its own, so the two
   * hold whatever the inflater passed for each.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TextView drawerTitle;

  @NonNull
  public final LinearLayout composerBar;

  @NonNull
  public final TextView phaseText;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final RecyclerView messageList;

  @NonNull
  public final Button newChatButton;

  @NonNull
  public final Button settingsButton;

  @NonNull
  public final RecyclerView sessionList;

  @NonNull
  public final LinearLayout drawerPanel;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final TextView sessionsEmptyText;

  @NonNull
  public final LinearLayout statusContainer;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView titleLabel;

  /**
   * Many neighbouring parameters share a type, such as several Buttons or TextViews, so a swapped
   * pair of arguments still compiles but binds the wrong views.
   */
  public ActivityChatBinding(@NonNull DrawerLayout rootView, @NonNull ImageButton backButton,
      @NonNull EditText messageInput, @NonNull TextView emptyText, @NonNull Button refreshButton,
      @NonNull DrawerLayout drawerLayout, @NonNull TextView drawerTitle,
      @NonNull LinearLayout composerBar, @NonNull TextView phaseText,
      @NonNull ProgressBar loadingIndicator, @NonNull ImageButton menuButton,
      @NonNull RecyclerView messageList, @NonNull Button newChatButton,
      @NonNull Button settingsButton, @NonNull RecyclerView sessionList,
      @NonNull LinearLayout drawerPanel, @NonNull Button sendButton,
      @NonNull TextView sessionsEmptyText, @NonNull LinearLayout statusContainer,
      @NonNull TextView statusText, @NonNull TextView titleLabel) {
    // @NonNull is only an annotation, so no null check runs here and a null argument is stored as
    // is.
    this.rootView = rootView;
    this.backButton = backButton;
    this.messageInput = messageInput;
    this.emptyText = emptyText;
    this.refreshButton = refreshButton;
    this.drawerLayout = drawerLayout;
    this.drawerTitle = drawerTitle;
    this.composerBar = composerBar;
    this.phaseText = phaseText;
    this.loadingIndicator = loadingIndicator;
    this.menuButton = menuButton;
    this.messageList = messageList;
    this.newChatButton = newChatButton;
    this.settingsButton = settingsButton;
    this.sessionList = sessionList;
    this.drawerPanel = drawerPanel;
    this.sendButton = sendButton;
    this.sessionsEmptyText = sessionsEmptyText;
    this.statusContainer = statusContainer;
    this.statusText = statusText;
    this.titleLabel = titleLabel;
  }

  /**
   * Returns rootView typed as DrawerLayout, narrower than the View that the ViewBinding interface
   * declares.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }
}
