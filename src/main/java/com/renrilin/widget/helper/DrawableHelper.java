package com.renrilin.widget.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.StringRes;

import com.renrilin.widget.drawable.IconFontDrawableFactory;

/**
 * Builds StateListDrawables whose entries are icon-font glyphs from IconFontDrawableFactory, one
 * glyph per state.
 */
public class DrawableHelper {

    /**
     * create a state list drawable object
     * @param drawableStates the states and their drawables, in matching order
     * @return StateListDrawable object
     */
    public static StateListDrawable createStateListDrawable(DrawableState[] drawableStates) {
        // Entries are added in array order, and StateListDrawable uses the first entry whose
        // states all match, so callers list the specific state before its negation. A null array
        // throws a NullPointerException. An empty array yields a drawable with no entries.
        StateListDrawable stateListDrawable = new StateListDrawable();
        for (DrawableState drawableState : drawableStates) {
            stateListDrawable.addState(drawableState.getTypeIntArray(), drawableState.getDrawable());
        }
        return stateListDrawable;
    }

    /**
     * Convert DrawableStateType array to int array
     * @param stateTypes DrawableStateType array
     * @return int array
     */
    private static int[] getTypeArray(DrawableStateType[] stateTypes) {
        int[] types = new int[stateTypes.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = stateTypes[i].getValue();
        }
        return types;
    }

    /**
     * create the pressed state drawable
     * @param context the context
     * @param normalTextResId normal FontIcon Text Resource Id
     * @param pressedTextResId pressed FontIcon Text Resource Id
     * @param normalColorResId normal FontIcon Text Color Resource Id
     * @param pressedColorResId pressed FontIcon Text Color Resource Id
     * @param sizeResId the Size Resource Id
     * @return state list drawable
     */
    public static StateListDrawable createIconFontPressedStateListDrawable(Context context, @StringRes int normalTextResId, @StringRes int pressedTextResId, @ColorRes int normalColorResId, @ColorRes int pressedColorResId, @DimenRes int sizeResId) {

        // The single size resource sets the glyph's font size as well as its square width and
        // height.
        Drawable normalDrawable = createIconDrawable(context, normalTextResId, normalColorResId, sizeResId, sizeResId);
        Drawable pressedDrawable = createIconDrawable(context, pressedTextResId, pressedColorResId, sizeResId, sizeResId);

        DrawableState normalState = new DrawableState(DrawableStateType.STATE_UNPRESSED, normalDrawable);
        DrawableState pressedState = new DrawableState(DrawableStateType.STATE_PRESSED, pressedDrawable);

        // Pressed comes first. The normal entry requires the pressed state to be off, so the two
        // entries never match together, and the order keeps the pressed glyph winning if the
        // normal entry is ever changed to match any state.
        return createStateListDrawable(new DrawableState[] { pressedState, normalState });
    }

    /**
     * create the check state drawable
     * @param context the context
     * @param textId iconfont text resource id
     * @param uncheckedColorId unchecked iconfont TextColor resource id
     * @param checkedColorId checked iconfont TextColor resource id
     * @param sizeResId the size resource id
     * @return state list drawable
     */
    public static StateListDrawable createIconFontCheckStateListDrawable(Context context, @StringRes int textId, @ColorRes int uncheckedColorId, @ColorRes int checkedColorId, @DimenRes int sizeResId) {

        // Both drawables use the same glyph and differ only in color.
        Drawable uncheckedDrawable = createIconDrawable(context, textId, uncheckedColorId, sizeResId, sizeResId);
        Drawable checkedDrawable = createIconDrawable(context, textId, checkedColorId, sizeResId, sizeResId);

        DrawableState uncheckedState = new DrawableState(DrawableStateType.STATE_UNCHECKED, uncheckedDrawable);
        DrawableState checkedState = new DrawableState(DrawableStateType.STATE_CHECKED, checkedDrawable);

        // Checked is listed before unchecked, by the same first-match rule as the pressed list.
        return createStateListDrawable(new DrawableState[] { checkedState, uncheckedState });
    }

    /**
     * create the select state drawable
     * @param context the context
     * @param unSelectedTextResId unselected text resource id
     * @param selectedTextResId selected text resource id
     * @param unSelectedColorResId unselected text color resource id
     * @param selectedColorResId selected text color resource id
     * @param fontSizeResId text dim id (dp dimen)
     * @param sizeResId the width and height
     * @return state list drawable
     */
    public static StateListDrawable createIconFontSelectStateListDrawable(Context context, @StringRes int unSelectedTextResId, @StringRes int selectedTextResId, @ColorRes int unSelectedColorResId, @ColorRes int selectedColorResId, @DimenRes int fontSizeResId, @DimenRes int sizeResId) {

        // Font size and box size come from separate dimens here, so the glyph can be smaller or
        // larger than its square bounds.
        Drawable unSelectedDrawable = createIconDrawable(context, unSelectedTextResId, unSelectedColorResId, fontSizeResId, sizeResId);
        Drawable selectedDrawable = createIconDrawable(context, selectedTextResId, selectedColorResId, fontSizeResId, sizeResId);

        DrawableState unSelectedState = new DrawableState(DrawableStateType.STATE_UNSELECTED, unSelectedDrawable);
        DrawableState selectedState = new DrawableState(DrawableStateType.STATE_SELECTED, selectedDrawable);

        return createStateListDrawable(new DrawableState[] { selectedState, unSelectedState });
    }

    /**
     * create check state drawable
     * @param context the context
     * @param unCheckTextResId unchecked text resource id
     * @param checkedTextResId checked text resource id
     * @param unCheckedColorResId unchecked text color resource id
     * @param checkedColorResId checked text color resource id
     * @param fontSizeResId text dim id (dp dimen)
     * @param sizeResId  the width and height
     * @return state list drawable
     */
    public static StateListDrawable createIconFontCheckStateListDrawable(Context context, @StringRes int unCheckTextResId, @StringRes int checkedTextResId, @ColorRes int unCheckedColorResId, @ColorRes int checkedColorResId, @DimenRes int fontSizeResId, @DimenRes int sizeResId) {

        // Unlike the five-argument overload of the same name, this one takes a separate glyph for
        // each state and a separate font size.
        Drawable unCheckedDrawable = createIconDrawable(context, unCheckTextResId, unCheckedColorResId, fontSizeResId, sizeResId);
        Drawable checkedDrawable = createIconDrawable(context, checkedTextResId, checkedColorResId, fontSizeResId, sizeResId);

        DrawableState unCheckedState = new DrawableState(DrawableStateType.STATE_UNCHECKED, unCheckedDrawable);
        DrawableState checkedState = new DrawableState(DrawableStateType.STATE_CHECKED, checkedDrawable);

        return createStateListDrawable(new DrawableState[]{ checkedState, unCheckedState });

    }

    /**
     * Width and height may differ here. The five-argument overload below passes one dimen for
     * both.
     */
    private static Drawable createIconDrawable(Context context, @StringRes int textId, @ColorRes int textColorResId, @DimenRes int fontSizeResId,  @DimenRes int widthSizeResId, @DimenRes int heightSizeResId) {
        return IconFontDrawableFactory.createIconFontDrawable(context, textId, fontSizeResId, textColorResId, widthSizeResId, heightSizeResId);
    }

    private static Drawable createIconDrawable(Context context, @StringRes int textId, @ColorRes int textColorResId, @DimenRes int fontSizeResId,  @DimenRes int sizeResId) {
        return IconFontDrawableFactory.createIconFontDrawable(context, textId, fontSizeResId, textColorResId, sizeResId);
    }

}
