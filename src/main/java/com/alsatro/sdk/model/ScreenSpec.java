package com.alsatro.sdk.model;

/**
 * Design sizes of the template formats.
 */
public enum ScreenSpec {
    BANNER(320, 50);

    private final int width, height;

    ScreenSpec(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
