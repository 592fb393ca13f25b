/*
 * Response handler that counts down a shared latch once for each finished request, whether it
 * succeeds or fails. A thread waiting on the latch is released either way. Failures are also
 * logged with the exception text.
 */
package com.kwai.network.core;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class ReportCallback extends NetworkService.JsonResponseHandler {

    /**
     * May be null; both callbacks check for null before counting down.
     */
    public final CountDownLatch latch;

    public ReportCallback(Class clazz, RewardRequestFactory rewardRequestFactory, List list, CountDownLatch countDownLatch) {
        super(clazz);
        this.latch = countDownLatch;
    }

    @Override // com.kwai.network.core.NetworkService.ResponseCallback
    public void onSuccess(NetworkService.NetworkRequest networkRequest, Object obj, @NonNull NetworkService.ResponseCallback.ResponseData responseData) {
        String str = (String) obj;
        CountDownLatch countDownLatch = this.latch;
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    @Override // com.kwai.network.core.NetworkService.ResponseCallback
    public void onFailure(NetworkService.NetworkRequest networkRequest, Exception exc, @NonNull NetworkService.ResponseCallback.ResponseData responseData) {
        StringBuilder sb = new StringBuilder("e = ");
        // A null exception is logged as an empty string after the prefix.
        sb.append(exc == null ? "" : exc.toString());
        AdLogger2.log("AdExceptionCollector", sb.toString());
        CountDownLatch countDownLatch = this.latch;
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }
}
