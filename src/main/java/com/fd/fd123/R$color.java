/*
 * Maps seven color resource names to integer IDs. The 0x7f06 prefix marks the color type, and the
 * low bits pick each entry.
 */
package com.fd.fd123;

public final class R$color {

    public static int black=0x7f060184;
    public static int purple_200=0x7f0605da;
    public static int purple_500=0x7f0605db;
    public static int purple_700=0x7f0605dc;
    public static int teal_200=0x7f060620;
    public static int teal_700=0x7f060621;
    public static int white=0x7f060643;
    private R$color() {
    }
}
