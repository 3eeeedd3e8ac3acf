package com.evnelia.app.music

/**
 * Empty lambda, same as NoOpRefreshAction; calling it does nothing.
 */
val NoOpRefreshAction2 = {
}
