package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import ai.galdenix.agentclaw.R;

import telvorio.TelvoRioItem;

public final class ItemTelvorioBindingImpl extends ItemTelvorioBinding {
  /** Variable id of item (0 is BR._all). */
  public static final int BR_ITEM = 1;

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The icon has an id but no binding tag: slot 3 after the root and the two bound texts.
    sViewsWithIds.put(R.id.ideaIcon, 3);
  }

  /** Bit 0: item changed; bit 1: rebind everything. */
  public long mDirtyFlags;

  public ItemTelvorioBindingImpl(@NonNull View _root, ImageView icon, TextView secondaryText,
      TextView primaryText) {
    super(_root, icon, primaryText, secondaryText);
  }

  /** The views of an item_telvorio root: slot 0 the root, 1 and 2 the bound texts, 3 the icon. */
  public static Object[] mapBindings(View root, int count, SparseIntArray viewsWithIds) {
    return mapBindings(null, root, count, null, viewsWithIds);
  }

  @Override
  public void setItem(@Nullable TelvoRioItem item) {
    this.mItem = item;
    synchronized(this) {
      mDirtyFlags |= 1L;
    }
    notifyPropertyChanged(BR_ITEM);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (variableId == BR_ITEM) {
      setItem((TelvoRioItem) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    TelvoRioItem item = mItem;
    if ((dirtyFlags & 3L) != 0) {
      TextViewBindingAdapter.setText(primaryText, item != null ? item.getTitle() : null);
      TextViewBindingAdapter.setText(secondaryText, item != null ? item.getSubtitle() : null);
    }
  }
}
