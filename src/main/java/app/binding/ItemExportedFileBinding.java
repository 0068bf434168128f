/*
 * Turns one exported-file row into typed fields. inflate builds the row, attaching it to a parent
 * when asked, and the private constructor finds each view by id under the row's root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ai.galdenix.agentclaw.R;

/**
 * One row of the exported-files list (item_exported_file): a type badge or thumbnail, the name,
 * size and date, and the open and share actions.
 */
public final class ItemExportedFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView typeBadge;

  @NonNull
  public final ImageView fileThumbnail;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView fileMeta;

  @NonNull
  public final TextView previewAction;

  @NonNull
  public final TextView shareAction;

  /**
   * Only inflate calls this, so every instance wraps a freshly inflated row.
   */
  private ItemExportedFileBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.typeBadge = rootView.findViewById(R.id.fileTypeBadge);
    this.fileThumbnail = rootView.findViewById(R.id.fileThumbnail);
    this.fileName = rootView.findViewById(R.id.fileName);
    this.fileMeta = rootView.findViewById(R.id.fileMeta);
    this.previewAction = rootView.findViewById(R.id.filePreviewAction);
    this.shareAction = rootView.findViewById(R.id.fileShareAction);
  }

  @NonNull
  public static ItemExportedFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is attached only when a parent exists. When it is attached, the inflater returns the
    // parent, not the new row.
    View root = inflater.inflate(R.layout.item_exported_file, parent, attachToParent && parent != null);
    if (attachToParent && parent != null) {
      // The new row is therefore recovered as the parent's last child, which is where the inflater
      // just appended it.
      root = parent.getChildAt(parent.getChildCount() - 1);
    }
    // The cast requires the layout root to be a LinearLayout; any other root throws
    // ClassCastException here.
    return new ItemExportedFileBinding((LinearLayout) root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
