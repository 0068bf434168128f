package telvorio

import android.view.LayoutInflater
import android.view.ViewGroup

import databinding.FragmentFancyideasBinding

/**
 * Has the same shape as inflate(inflater, parent, attach), so it can be passed around as a
 * function value.
 */
val TELVORIO_INFLATER: (LayoutInflater, ViewGroup?, Boolean) -> FragmentFancyideasBinding =
    { inflater, parent, attach ->
        FragmentFancyideasBinding.inflate(inflater, parent, attach)
    }
