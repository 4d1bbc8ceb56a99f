/*
 * Holds a process-wide accent color. While the stored value is -1, a fixed fallback color is
 * returned, so passing -1 to the setter restores the fallback.
 */
package app.fennetia.sdk.style;

import android.graphics.Color;

public class AccentColor {
    private static int accentColor = -1;

    public static int getAccentColor() {
        if( accentColor == -1 )
            return Color.parseColor("#ffbf00");

        return accentColor;
    }

    public static void setAccentColor(int accentColor) {
        AccentColor.accentColor = accentColor;
    }
}
