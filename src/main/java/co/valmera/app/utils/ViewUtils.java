package co.valmera.app.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

public class ViewUtils {

    /**
     * Colours the text: color normally, pressedColor while pressed.
     */
    public static void setTextColor(TextView view, String color, String pressedColor) {
        view.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{Color.parseColor(pressedColor), Color.parseColor(color)}));
    }

    /** Tints the drawable, such as a view's background, with the color. */
    public static void setDrawableColor(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable.mutate(), color);
    }
}
