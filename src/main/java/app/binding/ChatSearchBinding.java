/*
 * Gives typed, final references to the chat search screen's views. A caller constructs it once
 * with every view already found, then reads the public fields and uses getRoot as the screen's top
 * view. Nothing here looks views up or checks them, so the fields hold exactly what the caller
 * passed.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * The chat search screen (layout activity_chat_search), built by app.chat.util.ChatSearchBindingInflater.
 * Fields carry the names the screen uses: clearQueryButton is @id/clearButton, statusText @id/countText,
 * progressIndicator @id/loadingBar, contentRoot @id/root, resultList @id/searchResults, clearHistoryButton @id/clearHistoryButton.
 */
public final class ChatSearchBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which meets the ViewBinding contract with a
   * ConstraintLayout return type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton clearQueryButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ProgressBar progressIndicator;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View contentRoot;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final LinearLayout searchInputRow;

  @NonNull
  public final RecyclerView resultList;

  @NonNull
  public final Button clearHistoryButton;

  /**
   * Arguments are matched by position only. backButton and clearQueryButton share the ImageButton
   * type, so passing them in swapped order still compiles and silently exchanges the two buttons.
   */
  public ChatSearchBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton backButton,
      @NonNull ImageButton clearQueryButton, @NonNull TextView statusText,
      @NonNull ProgressBar progressIndicator, @NonNull View contentRoot,
      @NonNull EditText searchInput, @NonNull LinearLayout searchInputRow,
      @NonNull RecyclerView resultList, @NonNull Button clearHistoryButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.clearQueryButton = clearQueryButton;
    this.statusText = statusText;
    this.progressIndicator = progressIndicator;
    this.contentRoot = contentRoot;
    this.searchInput = searchInput;
    this.searchInputRow = searchInputRow;
    this.resultList = resultList;
    this.clearHistoryButton = clearHistoryButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
