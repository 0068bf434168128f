package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * A Fragment whose view is a [ViewBinding] made by [inflate]; [binding] is set from onCreateView
 * to onDestroyView. Once the view exists, [setUpViews] then [setUpListeners] run.
 */
abstract class BindingFragment<VB : ViewBinding>(
  private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : Fragment() {
  private var _binding: VB? = null

  val binding: VB
    get() = _binding!!

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val created = inflate(inflater, container, false)
    _binding = created
    return created.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setUpViews()
    setUpListeners()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  protected open fun setUpViews() {}

  protected open fun setUpListeners() {}
}
