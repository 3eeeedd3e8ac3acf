package com.evnelia.app.music

/**
 * Empty lambda; calling it has no effect and returns Unit.
 */
val NoOpRefreshAction = {
}
