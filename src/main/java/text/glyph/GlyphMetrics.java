/*
 * Declares measurement queries for characters, code points, text and the integer ids taken by
 * getKerning and getAdvance; it defines no behavior itself.
 */
package text.glyph;

import android.graphics.drawable.Drawable;

public interface GlyphMetrics {
    boolean isWhitespace(char c);

    int getCharWidth(char ch);

    Drawable getDrawable(CharSequence text);

    int measureText(CharSequence text);

    boolean isEmoji(int codepoint);

    int getLineHeight();

    int getKerning(int leftGID, int rightGID);

    int getAdvance(int gid);
}
