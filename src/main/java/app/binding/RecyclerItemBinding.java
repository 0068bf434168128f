package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Data-binding base that holds the item's RecyclerView. Subclasses supply the binding logic.
 */
public abstract class RecyclerItemBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE = 0;

  @NonNull
  public final RecyclerView recyclerView;

  public RecyclerItemBinding(View _root, RecyclerView recyclerView) {
    super(_root);
    this.recyclerView = recyclerView;
  }
}
