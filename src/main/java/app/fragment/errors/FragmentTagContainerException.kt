package app.fragment.errors

import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Thrown when a `<fragment>` tag is used to add a fragment to a container.
 */
public class FragmentTagContainerException(
    fragment: Fragment,
    public val container: ViewGroup?
) : FragmentException(
    fragment,
    "Attempting to use <fragment> tag to add fragment $fragment to container $container"
)
