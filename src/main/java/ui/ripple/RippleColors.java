/*
 * Builds and checks ColorStateList values for ripples. createRippleColors maps a source list onto
 * three states and passes each color through colorForState, which doubles its alpha.
 * checkDefaultColor replaces a null list with a transparent one and warns about a transparent
 * default on older platforms. hasFocusedEnabledState tests a state array for certain attribute
 * values.
 */
package ui.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

import colors.ColorAlpha;

public abstract class RippleColors {
    public static final int[] stateFocused = new int[] {android.R.attr.state_focused};
    public static final int[] stateSelected = new int[]{android.R.attr.state_selected};
    public static final int[] stateSelectedPressed = new int[]{android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] stateEnabledPressed = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};
    public static final int[] statePressed = new int[]{android.R.attr.state_pressed};

    public static final String logTag = RippleColors.class.getSimpleName();

    public static ColorStateList createRippleColors(ColorStateList colorStateList) {
        // Entries are matched in order, so StateSet.NOTHING, which matches any state, must stay
        // last as the catch-all. The selected entry takes the color the source gives for selected
        // plus pressed.
        int[][] stateArray = new int[3][];
        int[] colorArray = new int[3];

        stateArray[0] = stateSelected;
        colorArray[0] = RippleColors.colorForState(colorStateList, stateSelectedPressed);
        stateArray[1] = stateFocused;
        colorArray[1] = RippleColors.colorForState(colorStateList, stateFocused);
        stateArray[2] = StateSet.NOTHING;
        colorArray[2] = RippleColors.colorForState(colorStateList, statePressed);

        return new ColorStateList(stateArray, colorArray);
    }

    // Color for the given states with its alpha doubled, capped at 255.
    public static int colorForState(ColorStateList colorStateList, int[] iArr) {
        int colorForState;
        if (colorStateList != null) {
            colorForState = colorStateList.getColorForState(iArr, colorStateList.getDefaultColor());
        } else {
            colorForState = 0;
        }
        // Example: alpha 64 becomes 128, while alpha 200 doubles to 400 and is capped at 255; a
        // null list gives color 0, whose alpha stays 0.
        return ColorAlpha.withAlpha(colorForState, Math.min(Color.alpha(colorForState) * 2, 255));
    }

    public static ColorStateList checkDefaultColor(ColorStateList colorStateList) {
        if (colorStateList != null) {
            // The warning fires only on SDK 27 or lower, with a fully transparent default color
            // and a non-transparent enabled-pressed color; either way the list is returned
            // unchanged.
            if (Build.VERSION.SDK_INT <= 27 && Color.alpha(colorStateList.getDefaultColor()) == 0 && Color.alpha(colorStateList.getColorForState(stateEnabledPressed, 0)) != 0) {
                Log.w(logTag, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
            }
            return colorStateList;
        }
        // Null becomes a list with color 0 for every state.
        return ColorStateList.valueOf(0);
    }

    public static boolean hasFocusedEnabledState(int[] iArr) {
        boolean z = false;
        boolean z2 = false;
        for (int i : iArr) {
            if (i == 16842910) {
                z = true;
            } else if (i == 16842908 || i == 16842919 || i == 16843623) {
                z2 = true;
            }
        }
        // True only when 16842910 appears together with at least one of 16842908, 16842919 or
        // 16843623, in any order. For example, {16842910, 16842919} gives true, while {16842910}
        // alone or an empty array gives false.
        if (z && z2) {
            return true;
        }
        return false;
    }
}
