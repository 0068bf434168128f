package app.wrap

/** Holds one value, [target], for a callback or task to read later; [kind] tells the holders apart. */
class MultiTypeWrapper(@JvmField var target: Any?, @JvmField val kind: Int)
