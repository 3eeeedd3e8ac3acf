/*
 * Declares a top-level parameterless lambda whose empty body returns Unit.
 */
package com.telderix.app.ring

val HotClickCallback = {
}
