package com.evnelia.app.music

/**
 * Empty lambda; invoking it does nothing and returns Unit.
 */
val HotClickCallback = {
}
