package com.kwai.network.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.kuaishou.commercial.utility.ioc.ServiceManager;
import com.kwai.network.library.adnet.service.net.OkHttpNetWorkService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.fd.fd123.ProvidersFirstRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's rules: the expression language and safe mode after crashes at start.
 */
@RunWith(ProvidersFirstRunner.class)
public class KwaiSdkRulesTest {
    final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        ServiceManager.init(RuntimeEnvironment.getApplication());
        ServiceManager.register(SwitchConfig.class, new SwitchConfigReader());
        ServiceManager.register(EventLogger.class, (type, content) -> events.add(type + " " + content));
    }

    Object eval(String script, Object data) {
        return new ScriptRunner(data, null, null).execute(script).getJson().opt("value");
    }

    @Test
    public void expressionsReadPathsAndApplyOperatorsAndBuiltins() throws Exception {
        JSONObject ad = new JSONObject().put("creativeId", 1001).put("info", new JSONObject().put("price", "1.5"));
        assertEquals(7, eval("1 + 2 * 3", null));
        assertEquals(1, eval("$.creativeId > 1000 && $.info.price == \"1.5\"", ad));
        assertEquals("big", eval("$.creativeId >= 1001 ? \"big\" : \"small\"", ad));
        assertEquals(1, eval("compareVersion(\"1.2.10\", \"1.2.9\") > 0", null));
        assertEquals(3, eval("max(1, 3)", null));
        try {
            eval("1 +", null);
            fail("a broken script must not evaluate");
        } catch (IllegalArgumentException expected) {
            // syntax error
        }
    }

    @Test
    public void twoStartsThatCrashedPutTheSdkInSafeMode() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("safe_mode_sp", Context.MODE_PRIVATE).edit()
                .putBoolean("safe_mode_safe_flg", true).putInt("safe_mode_crash_count", 1).commit();
        boolean[] safe = new boolean[1];
        AdSafeModeManager.startSafeModeMonitor(context, () -> safe[0] = true);
        assertTrue(safe[0]);
        assertEquals(2, context.getSharedPreferences("safe_mode_sp", Context.MODE_PRIVATE).getInt("safe_mode_crash_count", 0));

        AdSafeModeManager.recoverNormalMode(context);
        assertFalse(context.getSharedPreferences("safe_mode_sp", Context.MODE_PRIVATE).getInt("safe_mode_crash_count", 0) > 0);
    }

    @Test
    public void aCaughtExceptionIsSentAndTheSdksOwnStacksPassTheCrashFilter() {
        List<Object> sent = new CopyOnWriteArrayList<>();
        ServiceManager.register(NetworkService.class, new OkHttpNetWorkService() {
            @Override
            public <T> void requestAd(NetworkRequest request, ResponseCallback<T> callback) {
                sent.add(request);
            }
        });
        AdUtils.reportCaughtException(new IllegalStateException("caught"));
        assertEquals(1, sent.size());
        // the filter keeps stacks through the SDK's own package, as this test's is
        assertTrue(AdUtils.hasFilteredStack(new IllegalStateException()));
    }
}
