/*
 * Wraps one search result row. inflate builds the layout, adds it to a parent when asked, and
 * hands the root to bind, which finds the date, subtitle and title by id beneath it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ai.galdenix.agentclaw.R;

/** A search result row (layout item_search_session); its root is clickArea. */
public final class SessionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout clickArea;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  public SessionItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clickArea,
      @NonNull TextView date, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.clickArea = clickArea;
    this.date = date;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false still lets it supply layout params. attachToParent true
    // needs a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.item_search_session, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionItemBinding bind(@NonNull View rootView) {
    // The same cast view fills both rootView and clickArea, so a listener set on clickArea covers
    // the whole row. The cast needs the layout's root to be a LinearLayout.
    LinearLayout clickArea = (LinearLayout) rootView;
    return new SessionItemBinding(clickArea, clickArea, rootView.findViewById(R.id.date),
        rootView.findViewById(R.id.subtitle), rootView.findViewById(R.id.title));
  }
}
