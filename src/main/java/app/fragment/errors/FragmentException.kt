package app.fragment.errors

import androidx.fragment.app.Fragment

/**
 * Base [RuntimeException] thrown when relating to fragment issues at runtime.
 */
public abstract class FragmentException(public val fragment: Fragment, message: String) :
    RuntimeException(message)
