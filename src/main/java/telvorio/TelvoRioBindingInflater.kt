package telvorio

import android.view.LayoutInflater
import android.view.ViewGroup

import app.binding.RecyclerItemBinding

/**
 * Has the same shape as inflate(inflater, parent, attach), so it can be passed around as a
 * function value.
 */
val TELVORIO_INFLATER: (LayoutInflater, ViewGroup?, Boolean) -> RecyclerItemBinding =
    { inflater, parent, attach ->
        RecyclerItemBinding.inflate(inflater, parent, attach)
    }
