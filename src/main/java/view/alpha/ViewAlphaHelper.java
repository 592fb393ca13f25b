package view.alpha;

import skin.SkinResolver;

import android.view.View;

import androidx.annotation.NonNull;

import com.qmuiteam.qmui.R;

import java.lang.ref.WeakReference;

/**
 * 通过改变按下/禁用时 view 的 alpha 值来改变 UI 的工具类，Alpha 的值通过 attrs 属性中定义（qmui_alpha_pressed
 * 和 qmui_alpha_disabled），当 view 按下/禁用/恢复时，会改变 alpha 值以做不同状态的展示。
 * <p/>
 * 使用方法：
 * <ul>
 * <li>调用 {@link #ViewAlphaHelper(View)} 初始化实例</li>
 * <li>调用 {@link #updateAlpha(View, boolean)} 更新 view enabled 状态的 alpha 值</li>
 * <li>调用 {@link #onPressedChanged(View, boolean)} 更新 view pressed 状态的 alpha 值</li>
 * </ul>
 */
public class ViewAlphaHelper {
    /**
     * The view is held weakly, so this helper does not keep it alive. Every method does nothing
     * once the view is collected.
     */
    private WeakReference<View> viewRef;
    /**
     * 是否在按下时使用透明度效果
     */
    private boolean pressedAlphaEnabled = true;
    /**
     * 是否在禁用状态时使用透明度效果
     */
    private boolean disabledAlphaEnabled = true;
    /**
     * 默认情况(正常或恢复默认)下的透明度
     */
    private float normalAlpha = 1f;
    /**
     * 按下状态下的透明度
     */
    private float pressedAlpha = 0.5f;
    /**
     * 禁用状态下的透明度
     */
    private float disabledAlpha = 0.5f;

    public ViewAlphaHelper(@NonNull View view) {
        viewRef = new WeakReference<>(view);
        // Theme attributes replace the 0.5 defaults for both alphas.
        pressedAlpha = SkinResolver.resolveFloat(view.getContext(), R.attr.qmui_alpha_pressed);
        disabledAlpha = SkinResolver.resolveFloat(view.getContext(), R.attr.qmui_alpha_disabled);
    }

    /**
     * 更改 view 的 alpha。
     *
     * @param triggerByView 激活此次 alpha 变更的 view 对象
     * @param enabled       View 是否可用
     */
    public void updateAlpha(View triggerByView, boolean enabled) {
        View view = viewRef.get();
        if (view == null) {
            return;
        }
        float alpha = normalAlpha;
        // With the disabled effect off, the alpha is always normalAlpha, whatever the enabled
        // state.
        if (disabledAlphaEnabled) {
            alpha = enabled ? normalAlpha : disabledAlpha;
        }
        // setEnabled is called only when another view triggers the change and the state actually
        // differs. A call made by the view itself never reaches setEnabled from here.
        if (triggerByView != view) {
            if (view.isEnabled() != enabled) {
                view.setEnabled(enabled);
            }
        }
        view.setAlpha(alpha);
    }

    /**
     * 是否开启在 disabled 状态时使用透明度效果
     *
     * @param disabledAlphaEnabled 是否开启
     */
    public void setDisabledAlphaEnabled(boolean disabledAlphaEnabled) {
        this.disabledAlphaEnabled = disabledAlphaEnabled;
        View view = viewRef.get();
        if (view == null) {
            return;
        }
        // The new setting is applied immediately, using the view's current enabled state.
        updateAlpha(view, view.isEnabled());
    }

    /**
     * 根据按压状态更改 view 的 alpha。
     *
     * @param pressed 是否进入了按压态
     * @param view    被按压的 View 对象
     */
    public void onPressedChanged(View view, boolean pressed) {
        View contentView = viewRef.get();
        if (contentView == null) {
            return;
        }
        // The enabled and clickable state is read from the view passed in, but the alpha is set on
        // the held view.
        if (view.isEnabled()) {
            // The pressed alpha is used only when the effect is on, the view is pressed and it is
            // clickable. Otherwise normalAlpha is used.
            float alpha = pressedAlphaEnabled && pressed && view.isClickable() ? pressedAlpha : normalAlpha;
            contentView.setAlpha(alpha);
        } else {
            // With the disabled effect off, a disabled view keeps its current alpha.
            if (disabledAlphaEnabled) {
                contentView.setAlpha(disabledAlpha);
            }
        }
    }

    /**
     * 是否开启在 pressed 状态时使用透明度效果
     *
     * @param pressedAlphaEnabled 是否开启
     */
    public void setPressedAlphaEnabled(boolean pressedAlphaEnabled) {
        // Unlike the disabled setting, this does not reapply the alpha. It takes effect on the
        // next onPressedChanged.
        this.pressedAlphaEnabled = pressedAlphaEnabled;
    }
}
