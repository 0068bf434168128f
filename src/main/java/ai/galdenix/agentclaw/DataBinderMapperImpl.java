/*
 * Resolves Android data-binding objects for the two layouts fragment_telvorio and item_telvorio,
 * and maps their tag strings and binding ids to and from layout resources.
 * INTERNAL_LAYOUT_ID_LOOKUP turns a resource layout id into a small internal id, and getDataBinder
 * switches on that id. It checks the root view's tag, collects the child views through the binding
 * class's mapBindings, builds the binding, attaches it to the root and marks it for a full rebind.
 * Layouts that are not in the lookup produce null, so the framework can go on to the dependency
 * mapper returned by collectDependencies.
 */
package ai.galdenix.agentclaw;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ItemTelvorioBindingImpl;
import app.binding.FragmentTelvorioBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency: the base-adapters mapper, which covers layouts and
    // ids that this mapper does not know.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, and the internal ids start at 1, so any
    // unknown layout skips the block and reaches the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTTELVORIO: {
          // The tag has to equal the whole string exactly, and a tag of any other value or type is
          // rejected with an exception that shows the received tag.
          if (!"layout/fragment_telvorio_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for fragment_telvorio is invalid. Received: " + tag);
          }
          SparseIntArray viewsWithIds = FragmentTelvorioBindingImpl.sViewsWithIds;
          // The array length of 2 tells mapBindings how many slots to fill, and the result is read
          // by position: slot 0 is the root LinearLayout and slot 1 is the RecyclerView.
          Object[] bindings = new Object[2];
          bindings = FragmentTelvorioBindingImpl.mapBindings(view, bindings.length, viewsWithIds);
          RecyclerView recyclerView = (RecyclerView) bindings[1];
          FragmentTelvorioBindingImpl binding = new FragmentTelvorioBindingImpl(view, recyclerView);
          // Sets every bit of the 64-bit flag word while the views are being wired, before the
          // final value of 2L is written below.
          binding.mDirtyFlags = -1L;
          ((LinearLayout) bindings[0]).setTag(null);
          // attach the binding to its root view
          view.setTag(R.id.dataBinding, binding);
          // Written under the binding's lock so threads that also lock it see the new flags before
          // invalidateAll() runs.
          synchronized (binding) {
            binding.mDirtyFlags = 2L;
          }
          // Runs only after the binding is stored on the root view under R.id.dataBinding, so a
          // lookup through the view during the rebind finds this binding.
          binding.invalidateAll();
          return binding;
        }
        case  LAYOUT_ITEMTELVORIO: {
          if (!"layout/item_telvorio_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for item_telvorio is invalid. Received: " + tag);
          }
          SparseIntArray viewsWithIds = ItemTelvorioBindingImpl.sViewsWithIds;
          // Four slots: 0 is the root LinearLayout, 1 and 2 are the two TextViews, and 3 is the
          // ImageView.
          Object[] bindings = new Object[4];
          bindings = ItemTelvorioBindingImpl.mapBindings(view, bindings.length, viewsWithIds);
          ImageView imageView = (ImageView) bindings[3];
          TextView secondTextView = (TextView) bindings[2];
          TextView firstTextView = (TextView) bindings[1];
          // The constructor takes the image view first, then slot 2, then slot 1, which is the
          // reverse of the array order, so keep that order if the layout changes.
          ItemTelvorioBindingImpl binding = new ItemTelvorioBindingImpl(view, imageView, secondTextView, firstTextView);
          binding.mDirtyFlags = -1L;
          ((LinearLayout) bindings[0]).setTag(null);
          // The two text views have their tags cleared like the root, so only the root keeps a
          // tag, the binding under R.id.dataBinding.
          binding.primaryText.setTag(null);
          binding.secondaryText.setTag(null);
          // attach the binding to its root view
          view.setTag(R.id.dataBinding, binding);
          // The same locked write as in the fragment case, so other threads that lock the binding
          // see the new flags before invalidateAll.
          synchronized (binding) {
            binding.mDirtyFlags = 2L;
          }
          binding.invalidateAll();
          return binding;
        }
      }
    }
    return null;
  }

  /**
   * The multi-root form builds nothing for either layout and always returns null, but a known
   * layout whose first view has no tag still fails.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty array returns before views[0] is read, so no index exception is thrown.
    if(views.length == 0) {
      return null;
    }
    if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    // The reverse of the tag checks in getDataBinder; a null or unknown tag gives 0, because
    // equals on a literal is false for null.
    if ("layout/fragment_telvorio_0".equals(tag)) return R.layout.fragment_telvorio;
    if ("layout/item_telvorio_0".equals(tag)) return R.layout.item_telvorio;
    return 0;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // Binding id 0 means "_all", ItemTelvorioBindingImpl.BR_ITEM means "item", and every other id
    // gives null.
    return localId == 0 ? "_all" : localId == ItemTelvorioBindingImpl.BR_ITEM ? "item" : null;
  }

  private static final int LAYOUT_FRAGMENTTELVORIO = 1;
  private static final int LAYOUT_ITEMTELVORIO = 2;
  /**
   * Filled once in the static block below, with a key for each layout resource, and both
   * getDataBinder overloads read it.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);
  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_telvorio, LAYOUT_FRAGMENTTELVORIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_telvorio, LAYOUT_ITEMTELVORIO);
  }
}
