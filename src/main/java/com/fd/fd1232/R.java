package com.fd.fd1232;

public final class R {
    private R() {
    }
}
