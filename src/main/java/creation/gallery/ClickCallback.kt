package creation.gallery

/** What a pressed view does once its press effect (ClickScaleListener) has played. */
typealias ClickCallback = () -> Unit
