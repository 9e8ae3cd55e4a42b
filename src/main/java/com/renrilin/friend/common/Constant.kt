/*
 * Holds the Flurry app key as a compile-time constant in a companion object.
 */
package com.renrilin.friend.common

class Constant {
  companion object {
    const val FLURRY_APP_KEY = "YOUR_FLURRY_APP_KEY"
  }
}
