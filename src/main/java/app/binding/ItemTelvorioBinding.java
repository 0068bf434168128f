/*
 * Declares the typed views and the item variable for an item_telvorio cell. A concrete subclass
 * implements setItem to store the item and schedule a rebind, and inflate obtains that subclass
 * through DataBindingUtil.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ai.galdenix.agentclaw.R;

import telvorio.TelvoRioItem;

/**
 * Data binding for R.layout.item_telvorio: one idea cell whose texts follow the variable item.
 */
public abstract class ItemTelvorioBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  /**
   * Written by the subclass's setItem and read back by getItem. It is null until an item is set
   * and can be set back to null.
   */
  @Nullable
  protected TelvoRioItem mItem;

  protected ItemTelvorioBinding(View _root, ImageView icon, TextView primaryText,
      TextView secondaryText) {
    // Zero observed local fields are passed, so changes made inside the item are not picked up;
    // only a new setItem triggers an update.
    super((Object) null, _root, 0);
    this.icon = icon;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  public abstract void setItem(@Nullable TelvoRioItem item);

  @Nullable
  public TelvoRioItem getItem() {
    return mItem;
  }

  @NonNull
  public static ItemTelvorioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.item_telvorio, root, attachToRoot);
  }
}
