package com.kwai.network.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fd.fd123.ProvidersFirstRunner;
import com.kuaishou.commercial.utility.ioc.ServiceManager;
import com.kwai.network.framework.adCommon.activity.AllianceEmptyShellActivity;
import com.kwai.network.sdk.KwaiAdSDK;
import com.kwai.network.sdk.api.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The SDK's start runs the image loader task and starts the Neo collector; a Neo script's hook
 * runs when the SDK's ad page is created.
 */
@RunWith(ProvidersFirstRunner.class)
public class KwaiNeoScriptsTest {
    @Test
    public void sdkStartSetsUpImagesAndNeoHooksHearTheAdPage() throws Exception {
        KwaiAdSDK.init(RuntimeEnvironment.getApplication(),
                new SdkConfig.Builder().appId("kwai-app").token("kwai-token").build());
        ImageLoaderConfig images = ServiceManager.get(ImageDownloaderService.class).getConfig();
        assertTrue(((UnlimitedDiskCache) images.diskCache).cacheDir.getPath().endsWith("ksad-images"));

        NeoCollector collector = NeoCollector.getInstance();
        Object result = collector.runTasks(Collections.singletonList(
                new NeoTask("hooks", "onAppEvent(\"onAdActivityCreate\", { eval(0) }); 1 + 2")));
        assertEquals(3, result);
        long errors = collector.getErrorCount();

        Robolectric.buildActivity(AllianceEmptyShellActivity.class).create();
        for (int i = 0; i < 100 && collector.getErrorCount() == errors; i++) {
            Thread.sleep(20);
        }
        // the hook ran on the collector's thread (its block fails on purpose: eval needs a block)
        assertEquals(errors + 1, collector.getErrorCount());
        assertEquals("[hooks]onAdActivityCreate eval fail onAppEvent", collector.getErrorMessage());
    }
}
