/*
 * Declares a top-level lambda taking no arguments and returning Unit immediately.
 */
package com.telderix.app.ring

val NoOpRefreshAction2 = {
}
