/*
 * Maps each view state, and its negation, to the integer a StateListDrawable state set expects.
 */
package com.renrilin.widget.helper;

enum DrawableStateType {
    STATE_CHECKED(android.R.attr.state_checked), //  {@link android.R.attr#state_checked}
    /**
     * A negated attribute id means the state must be absent, so STATE_UNCHECKED matches a view
     * that is not checked.
     */
    STATE_UNCHECKED(-android.R.attr.state_checked), // !{@link android.R.attr#state_checked}
    STATE_PRESSED(android.R.attr.state_pressed), //  {@link android.R.attr#state_pressed}
    STATE_UNPRESSED(-android.R.attr.state_pressed), // !{@link android.R.attr#state_pressed}
    STATE_SELECTED(android.R.attr.state_selected), //  {@link android.R.attr#state_selected}
    STATE_UNSELECTED(-android.R.attr.state_selected),// !{@link android.R.attr#state_selected}
    STATE_CHECKABLE(android.R.attr.state_checkable),//  {@link android.R.attr#state_checkable}
    STATE_UNCHECKABLE(-android.R.attr.state_checkable),// !{@link android.R.attr#state_checkable}
    STATE_FOCUSED(android.R.attr.state_focused),//  {@link android.R.attr#state_focused}
    STATE_UNFOCUSED(-android.R.attr.state_focused);// !{@link android.R.attr#state_focused}

    /**
     * Holds either a positive attribute id or its negation; getValue returns it unchanged for
     * DrawableState to copy into its int array.
     */
    private int mValue;

    DrawableStateType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

}
