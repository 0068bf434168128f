package options

import chat.Labeled

/** Option names paired with their labeled items; ClickCallback kind 4 describes the entry at an index. */
class LabeledOptionsAdapter(val options: List<String>, private val items: List<Labeled>) {
    fun getItem(index: Int): Labeled = items[index]
}
