/*
 * Carries the provider detail screen's views: the API key and custom model inputs, the model
 * spinner, save and remove buttons, progress bar, error text, and the name and description texts.
 * inflate delegates to ProviderDetailBindingInflater through its INSTANCE, and that code does the
 * inflating and the lookups. The constructor only stores the twelve views it is handed, and
 * getRoot exposes the ScrollView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import app.ui.provider.ProviderDetailBindingInflater;

/**
 * The provider detail screen (layout activity_provider_detail), built by
 * app.ui.provider.ProviderDetailBindingInflater. Fields carry the names the screen uses:
 * customModelContainer is @id/custom_model_layout, providerDescription @id/description_text,
 * providerName @id/title_text.
 */
public final class ActivityProviderDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;
  @NonNull
  public final EditText apiKeyInput;
  @NonNull
  public final ImageButton backButton;
  @NonNull
  public final EditText customModelInput;
  @NonNull
  public final LinearLayout customModelContainer;
  @NonNull
  public final TextView providerDescription;
  @NonNull
  public final TextView errorText;
  @NonNull
  public final Spinner modelSpinner;
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final Button removeButton;
  @NonNull
  public final Button saveButton;
  @NonNull
  public final TextView providerName;

  /**
   * Views must be passed in exactly this order. providerDescription, errorText and providerName
   * are all TextViews, and saveButton and removeButton are both Buttons, so mixing them up
   * compiles but wires the wrong view.
   */
  public ActivityProviderDetailBinding(@NonNull ScrollView rootView, @NonNull EditText apiKeyInput,
      @NonNull ImageButton backButton, @NonNull EditText customModelInput,
      @NonNull LinearLayout customModelContainer, @NonNull TextView providerDescription,
      @NonNull TextView errorText, @NonNull Spinner modelSpinner, @NonNull ProgressBar progressBar,
      @NonNull Button removeButton, @NonNull Button saveButton, @NonNull TextView providerName) {
    this.rootView = rootView;
    this.apiKeyInput = apiKeyInput;
    this.backButton = backButton;
    this.customModelInput = customModelInput;
    this.customModelContainer = customModelContainer;
    this.providerDescription = providerDescription;
    this.errorText = errorText;
    this.modelSpinner = modelSpinner;
    this.progressBar = progressBar;
    this.removeButton = removeButton;
    this.saveButton = saveButton;
    this.providerName = providerName;
  }

  @NonNull
  public static ActivityProviderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // All inflation and lookup happen in the inflater's singleton. A change to which views are
    // found must be made there and in the constructor together.
    return ProviderDetailBindingInflater.INSTANCE.inflate(inflater);
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
