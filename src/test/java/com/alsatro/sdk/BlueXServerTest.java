package com.alsatro.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alsatro.sdk.net.NetworkClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import adstandin.BlueXBidServer;

/** The BlueX tests' common part: the stand-in bid server the SDK is pointed at, and the calls a test records. */
public abstract class BlueXServerTest {
    static BlueXBidServer server;
    final List<String> calls = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BlueXBidServer();
        NetworkClient.hostOverride = server.baseUrl();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what + "; calls: " + calls + "; server: " + server.hits);
    }
}
