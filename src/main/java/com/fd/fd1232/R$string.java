/*
 * Maps six string names to IDs. app_name shares 0x7f130027 with com.fd.fd123.R$string.
 */
package com.fd.fd1232;

public final class R$string {

    public static int app_name=0x7f130027;
    public static int done=0x7f1300ba;
    public static int go=0x7f130116;
    public static int next=0x7f130219;
    public static int search=0x7f130258;
    public static int send=0x7f13025e;
    private R$string() {
    }
}
