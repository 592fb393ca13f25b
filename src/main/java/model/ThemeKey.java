package model;

/**
 * Names one theme of a skin: the skin key and the theme index.
 */
public final class ThemeKey {
    public final String skinKey;
    public final int themeIndex;

    public ThemeKey(String skinKey, int themeIndex) {
        this.skinKey = skinKey;
        this.themeIndex = themeIndex;
    }
}
