package app.util

/** Items ordered by ItemComparator: by position (kind 13), rank (kind 17) or score (other kinds). */
interface OrderedItem {
    val position: Int
}

interface RankedItem {
    val rank: Int
}

interface ScoredItem {
    val score: Float
}
