/*
 * Gives the fragment_telvorio layout a data-binding type with its RecyclerView as a field. inflate
 * asks DataBindingUtil to build the layout, which returns the concrete binding class mapped to
 * that layout, already holding the views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Data-binding base that holds the item's RecyclerView. Subclasses supply the binding logic.
 */
public abstract class FragmentTelvorioBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE = 0;

  @NonNull
  public final RecyclerView recyclerView;

  public FragmentTelvorioBinding(View _root, RecyclerView recyclerView) {
    // A null binding component and zero observed local fields are passed, so this binding watches
    // no observable data.
    super((Object) null, _root, 0);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static FragmentTelvorioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, ai.galdenix.agentclaw.R.layout.fragment_telvorio, root, attachToRoot);
  }
}
