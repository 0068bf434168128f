/*
 * Holds the provider list screen's headline, back button and the providerList container. inflate
 * forwards to ProvidersBindingInflater's INSTANCE, which builds the views and calls the
 * constructor, and the constructor just stores them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import app.ui.provider.ProvidersBindingInflater;

/** The AI provider list (layout activity_providers), built by app.ui.provider.ProvidersBindingInflater. */
public final class ActivityProvidersBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;
  @NonNull
  public final TextView headlineText;
  @NonNull
  public final ImageButton backButton;
  @NonNull
  public final LinearLayout providerList;

  /**
   * The three views have distinct types (TextView, ImageButton, LinearLayout), so any misordered
   * argument fails to compile.
   */
  public ActivityProvidersBinding(@NonNull ScrollView rootView, @NonNull TextView headlineText,
      @NonNull ImageButton backButton, @NonNull LinearLayout providerList) {
    this.rootView = rootView;
    this.headlineText = headlineText;
    this.backButton = backButton;
    this.providerList = providerList;
  }

  @NonNull
  public static ActivityProvidersBinding inflate(@NonNull LayoutInflater inflater) {
    return ProvidersBindingInflater.INSTANCE.inflate(inflater);
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
