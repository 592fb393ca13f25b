package skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Reads attribute values from a context's theme.
 */
public final class SkinResolver {
    private SkinResolver() {
    }

    /** The float an attribute holds in the theme, or 0 when the theme does not set it. */
    public static float resolveFloat(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0f;
        }
        return value.getFloat();
    }

    /** The int (or colour) an attribute holds in the theme, or 0. */
    public static int resolveInt(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        return theme.resolveAttribute(attr, value, true) ? value.data : 0;
    }

    public static Drawable resolveDrawable(Context context, Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        if (!theme.resolveAttribute(attr, value, true) || value.resourceId == 0) {
            return null;
        }
        return context.getResources().getDrawable(value.resourceId, theme);
    }

    public static ColorStateList resolveColorStateList(Context context, Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        if (!theme.resolveAttribute(attr, value, true)) {
            return null;
        }
        if (value.resourceId != 0) {
            return context.getResources().getColorStateList(value.resourceId, theme);
        }
        return ColorStateList.valueOf(value.data);
    }
}
