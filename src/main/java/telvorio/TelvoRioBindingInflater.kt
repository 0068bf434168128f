/*
 * Exposes the fragment binding's inflate call as a function value, passing the parent and the
 * attach flag through unchanged.
 */
package telvorio

import android.view.LayoutInflater
import android.view.ViewGroup

import app.binding.FragmentTelvorioBinding

val TELVORIO_INFLATER: (LayoutInflater, ViewGroup?, Boolean) -> FragmentTelvorioBinding =
    { inflater, parent, attach ->
        FragmentTelvorioBinding.inflate(inflater, parent, attach)
    }
