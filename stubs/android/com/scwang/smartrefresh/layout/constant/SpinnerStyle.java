// Stand-in for SmartRefreshLayout 1.x's SpinnerStyle (not served by Maven Central).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** Moves in with the content. */
    Translate
}
