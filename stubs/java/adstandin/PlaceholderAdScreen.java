// Stands in for the ad rendering of the ad SDKs that are not served (Mintegral, Bigo, Monetrix, AdMob):
// a placeholder ad "loads" after a short delay and shows as a plain full-screen view with a close control.
package adstandin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public final class PlaceholderAdScreen {
    public static final long LOAD_DELAY_MS = 50L;
    public static final String AD_TAG = "placeholder_ad";
    public static final String CLOSE_TAG = "placeholder_ad_close";

    public interface Callbacks {
        void onShown();
        void onClicked();
        void onClosed();
    }

    private PlaceholderAdScreen() {}

    /** Runs the load result on the main thread after a short delay. */
    public static void later(Runnable result) {
        new Handler(Looper.getMainLooper()).postDelayed(result, LOAD_DELAY_MS);
    }

    /** Shows the placeholder over the activity's content; false when there is nowhere to show it. */
    public static boolean show(Activity activity, Callbacks callbacks) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        final ViewGroup root = activity.findViewById(android.R.id.content);
        if (root == null) {
            return false;
        }
        final FrameLayout screen = new FrameLayout(activity);
        screen.setTag(AD_TAG);
        screen.setBackgroundColor(Color.rgb(0x33, 0x66, 0xCC));
        screen.setOnClickListener(v -> callbacks.onClicked());
        Button close = new Button(activity);
        close.setTag(CLOSE_TAG);
        close.setText("X");
        close.setOnClickListener(v -> {
            root.removeView(screen);
            callbacks.onClosed();
        });
        screen.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        root.addView(screen, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        screen.setVisibility(View.VISIBLE);
        callbacks.onShown();
        return true;
    }
}
