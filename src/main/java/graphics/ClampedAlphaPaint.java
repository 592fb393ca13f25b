/*
 * A Paint whose setAlpha clamps its input to 0–255 and whose setTextLocales does nothing; the
 * constructors can also set flags and a PorterDuff transfer mode.
 */
package graphics;

import androidx.core.math.MathUtils;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;

public class ClampedAlphaPaint extends Paint {

    public ClampedAlphaPaint() {
    }

    public ClampedAlphaPaint(int flags) {
        super(flags);
    }

    public ClampedAlphaPaint(PorterDuff.Mode mode) {
        setXfermode(new PorterDuffXfermode(mode));
    }

    public ClampedAlphaPaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    /**
     * api 30 以下通过颜色值的高 8 位设置 alpha，alpha 限制在 [0, 255] 范围内
     */
    @Override
    public void setAlpha(int a) {
        if (Build.VERSION.SDK_INT < 30) {
            int oldColor = getColor();
            // Here & binds tighter than |, so the RGB bits are masked before the alpha byte is
            // ORed in; for example, a = 300 on 0x80FF0000 clamps to 255 and gives 0xFFFF0000.
            setColor(oldColor & 0x00FFFFFF | (MathUtils.clamp(a, 0, 255) << 24));
        } else {
            // From API 30 on, the value passed through MathUtils.clamp with bounds 0 and 255
            // goes to Paint.
            super.setAlpha(MathUtils.clamp(a, 0, 255));
        }
    }

    /**
     * With no super call, locales passed here never reach Paint, so its text locales stay as they
     * were.
     */
    @Override
    public void setTextLocales(@NonNull LocaleList locales) {
        // 空实现，忽略文本区域设置
    }
}
