package app.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Implements LayoutInflater.Factory2 with both onCreateView overloads returning null, which makes
 * the inflater fall back to its own view creation for every tag.
 */
public class SkinLayoutFactory implements LayoutInflater.Factory2 {

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return null;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return null;
    }

    public SkinLayoutFactory inflateFactory(LayoutInflater inflater) {
        throw null;
    }
}
