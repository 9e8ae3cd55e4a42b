/*
 * Callback interface whose single method takes no arguments and returns nothing.
 */
package com.renrilin.widget;

public interface OnScrollToBottomListener {
    void onBottom();
}
