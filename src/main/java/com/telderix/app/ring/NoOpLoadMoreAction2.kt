/*
 * Declares a top-level lambda with no parameters and an empty body.
 */
package com.telderix.app.ring

val NoOpLoadMoreAction2 = {
}
