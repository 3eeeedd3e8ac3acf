/*
 * Declares a top-level parameterless lambda; calling it only returns Unit.
 */
package com.telderix.app.ring

val NoOpLoadMoreAction = {
}
