package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.R;

public final class RecyclerItemBindingImpl extends RecyclerItemBinding {
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  public long mDirtyFlags;

  static {
    // Registers the RecyclerView's ID under index 1 among the views that have IDs.
    sViewsWithIds.put(R.id.recyclerView, 1);
  }

  /**
   * There are no variables to bind, so this only clears the dirty flags, under the same lock that
   * hasPendingBindings reads.
   */
  @Override
  public final void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public RecyclerItemBindingImpl(@NonNull View _root, @NonNull RecyclerView recyclerView) {
    super(_root, recyclerView);
  }

}
