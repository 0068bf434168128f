/*
 * Data-binding implementation for a fragment layout whose one tracked view is a RecyclerView. It
 * declares no variables, so binding only clears a dirty flag. invalidateAll marks the binding
 * dirty and asks for a rebind, executeBindings resets the flag, and hasPendingBindings reports it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ai.galdenix.agentclaw.R;

public final class FragmentTelvorioBindingImpl extends FragmentTelvorioBinding {
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  /**
   * Nonzero means a rebind is pending. Every read and write of it here happens inside
   * synchronized(this), so the flag changes as one step with respect to other threads.
   */
  public long mDirtyFlags;

  static {
    sViewsWithIds.put(R.id.recyclerView, 1);
  }

  @Override
  public final void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public final boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /** The views of a fragment_telvorio root: slot 0 the root, slot 1 the RecyclerView. */
  public static Object[] mapBindings(View root, int count, SparseIntArray viewsWithIds) {
    return mapBindings(null, root, count, null, viewsWithIds);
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

  public FragmentTelvorioBindingImpl(@NonNull View _root, @NonNull RecyclerView recyclerView) {
    super(_root, recyclerView);
  }

}
