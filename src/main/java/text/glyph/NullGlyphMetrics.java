/*
 * Gives a GlyphMetrics whose results ignore every argument, so any text measured through it
 * reports zero width.
 */
package text.glyph;

import android.graphics.drawable.Drawable;

/**
 * Implementation that answers zero, false or null to every query.
 */
public class NullGlyphMetrics implements GlyphMetrics {

    @Override
    public int getAdvance(int gid) {
        return 0;
    }

    @Override
    public int getKerning(int leftGID, int rightGID) {
        return 0;
    }

    @Override
    public boolean isWhitespace(char c) {
        // No character counts as whitespace here, not even a space or a tab.
        return false;
    }

    @Override
    public int getCharWidth(char ch) {
        return 0;
    }

    @Override
    public Drawable getDrawable(CharSequence text) {
        // Callers get null here, not an empty Drawable, and must check for it.
        return null;
    }

    @Override
    public int measureText(CharSequence text) {
        return 0;
    }

    @Override
    public boolean isEmoji(int codepoint) {
        return false;
    }

    @Override
    public int getLineHeight() {
        return 0;
    }

}
