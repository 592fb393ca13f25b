package com.fd.fdframework;

/**
 * Holds integer resource IDs for dialog, theme and toast styles.
 */
public final class R$style {
    private R$style() {}

    public static int DialogFullScreen = 2132017465;
    public static int FullScreenAppTheme = 2132017513;
    public static int permission_toast = 2132018645;
}
