/*
 * Static helpers that link a View to a skin through view tags and AdAdapter. AdAdapter.findBinding
 * reads a view's binding, which holds a skin key and a theme index. AdAdapter.of turns that key
 * and the view's context into the binder that supplies themes and refreshes views. The attribute
 * getters all go through getSkinTheme and then pass the chosen theme to SkinResolver. setSkinValue
 * writes the key into a tag and then refreshes the view straight away.
 */
package app.skin;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.R;

import app.core2.Logger;
import skinprovider.SkinAttrProvider;
import skin.SkinResolver;

public class SkinHelper {
    /**
     * Public and non-final, so any caller can replace this shared BannerAdHolder.
     */
    public static BannerAdHolder defaultProvider = BannerAdHolder.newInstance();

    public static int getSkinAttrInt(@NonNull View view, int attr) {
        Resources.Theme theme = getSkinTheme(view);
        return SkinResolver.resolveInt(theme, attr);
    }

    public static void refreshSkin(@NonNull View view) {
        AdAdapter.SkinBinding binding = AdAdapter.findBinding(view);
        // A view without a binding is left untouched. Unlike getSkinTheme, this method does not
        // check themeIndex; the bound index goes to refreshView unchanged.
        if (binding != null) {
            AdAdapter binder = AdAdapter.of(binding.skinKey, view.getContext());
            binder.refreshView(view, binding.themeIndex);
        }
    }

    public static void logUnsupported(View view, String missingSupport) {
        Logger.log("QMUISkinManager", view.getClass().getSimpleName() + " does't support " + missingSupport);
    }

    @Nullable
    public static Drawable getSkinDrawable(@NonNull View view, int attr) {
        Resources.Theme theme = getSkinTheme(view);
        return SkinResolver.resolveDrawable(view.getContext(), theme, attr);
    }

    public static void setSkinAttrProvider(@NonNull View view, SkinAttrProvider provider) {
        view.setTag(R.id.qmui_skin_default_attr_provider, provider);
    }

    public static ColorStateList getSkinColorStateList(@NonNull View view, int attr) {
        Resources.Theme theme = getSkinTheme(view);
        return SkinResolver.resolveColorStateList(view.getContext(), theme, attr);
    }

    public static Resources.Theme getSkinTheme(@NonNull View view) {
        Resources.Theme theme;
        AdAdapter.SkinBinding binding = AdAdapter.findBinding(view);
        // A negative index, for example -1, is handled the same way as a missing binding and falls
        // back to the context's own theme.
        if (binding != null && binding.themeIndex >= 0) {
            AdAdapter binder = AdAdapter.of(binding.skinKey, view.getContext());
            theme = binder.getThemeAt(binding.themeIndex);
        } else {
            theme = view.getContext().getTheme();
        }
        return theme;
    }

    public static void applyRecyclerSkin(@NonNull RecyclerView view, RecyclerSkinApplier applier) {
        AdAdapter.SkinBinding binding = AdAdapter.findBinding(view);
        if (binding != null) {
            AdAdapter binder = AdAdapter.of(binding.skinKey, view.getContext());
            binder.refreshRecyclerView(view, applier, binding.themeIndex);
        }
    }

    public static void setSkinValue(@NonNull View view, String skinKey) {
        view.setTag(R.id.qmui_skin_value, skinKey);
        // The tag is written first, so refreshSkin runs only after the new key is stored on the
        // view.
        refreshSkin(view);
    }

    public static void setSkinFromEntry(@NonNull View view, BannerAdHolder skinProvider) {
        // The key comes from the holder's buildValue, then goes through setSkinValue, which also
        // refreshes the view.
        setSkinValue(view, skinProvider.buildValue());
    }
}
