package app.skin;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The skin manager of one skin key: gives the theme of a theme index and re-applies it to the
 * views bound to it (a view's binding is kept in its tag).
 */
public class AdAdapter {
    /** Which skin, and which theme of it, a view shows. */
    public static final class SkinBinding {
        public final String skinKey;
        public final int themeIndex;

        public SkinBinding(String skinKey, int themeIndex) {
            this.skinKey = skinKey;
            this.themeIndex = themeIndex;
        }
    }

    private static final Map<String, AdAdapter> managers = new HashMap<>();

    private final Context context;

    private AdAdapter(Context context) {
        this.context = context;
    }

    public static synchronized AdAdapter of(String skinKey, Context context) {
        AdAdapter manager = managers.get(skinKey);
        if (manager == null) {
            manager = new AdAdapter(context.getApplicationContext());
            managers.put(skinKey, manager);
        }
        return manager;
    }

    @Nullable
    public static SkinBinding findBinding(@NonNull View view) {
        Object tag = view.getTag(R.id.qmui_skin_current);
        return tag instanceof SkinBinding ? (SkinBinding) tag : null;
    }

    /** The theme of the index; every index shows the application's theme. */
    public Resources.Theme getThemeAt(int themeIndex) {
        return context.getTheme();
    }

    /** Applies the theme to the view and, for a group, to its children. */
    public void refreshView(@NonNull View view, int themeIndex) {
        Resources.Theme theme = getThemeAt(themeIndex);
        if (view instanceof ViewSkinApplier) {
            ((ViewSkinApplier) view).applyView(view, this, themeIndex, theme);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                refreshView(group.getChildAt(i), themeIndex);
            }
        }
    }

    public void refreshRecyclerView(@NonNull RecyclerView view, @NonNull RecyclerSkinApplier applier, int themeIndex) {
        applier.applyRecycler(view, this, themeIndex, getThemeAt(themeIndex));
    }
}
