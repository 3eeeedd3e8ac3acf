package com.evnelia.app.music

/**
 * Empty lambda, same as NoOpLoadMoreAction; calling it does nothing.
 */
val NoOpLoadMoreAction2 = {
}
