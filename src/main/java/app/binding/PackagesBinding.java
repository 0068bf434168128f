package app.binding;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The optional packages screen (layout activity_packages), built by app.packages.PackagesBindingInflater.
 * itemsContainer is @id/package_list, the column the package cards go in.
 */
public final class PackagesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;
  @NonNull
  public final ImageButton backBtn;
  @NonNull
  public final LinearLayout itemsContainer;

  public PackagesBinding(@NonNull ScrollView rootView, @NonNull ImageButton backBtn,
      @NonNull LinearLayout itemsContainer) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.itemsContainer = itemsContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
