/*
 * Sends exception messages as crash report events after a sampling check driven by the SDK's
 * current AppConfig. upload drops null messages and asks shouldUpload for a random draw against a
 * rate picked from the config's rate list. A message that passes is wrapped in a one-element event
 * list for AdUtils.sendCrashReports.
 */
package com.kwai.network.core;

import androidx.annotation.Nullable;

import com.kwai.network.library.crash.CrashUploadRateConfig;
import com.kwai.network.library.crash.model.message.ExceptionMessage;
import com.kwai.network.library.crash.report.ReportEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract class BaseExceptionUploader implements ExceptionUploader {
    public ArrayList<PendingMessage> pendingMessages = new ArrayList<>();
    public static class PendingMessage {
        public ExceptionMessage message;
        public int retryCount;
        public PendingMessage(ExceptionMessage message, int retryCount) {
            this.message = message;
            this.retryCount = retryCount;
        }
    }

    /**
     * Returns without touching the latch when the message is null or sampled out; otherwise the
     * latch goes to sendCrashReports unchanged.
     */
    public final void upload(ExceptionMessage message, int retryCount, @Nullable CountDownLatch latch) {
        if (message == null) {
            return;
        }
        if (!shouldUpload(message)) {
            return;
        }
        ArrayList<ReportEvent> reportEventList = new ArrayList<>(1);
        reportEventList.add(AdUtils.buildExceptionEvent(message));
        AdUtils.sendCrashReports(reportEventList, latch);
    }

    // Sampling by the configured upload rates; the last matching rate config wins.
    private boolean shouldUpload(ExceptionMessage exception) {
        try {
            SdkContext sdkContext = SdkContext.Holder.INSTANCE;
            AppConfig config = sdkContext.config;
            // Sampling applies only when a config exists and its uploadMode differs from 2;
            // otherwise, and whenever anything here throws, the method falls through to true and
            // the message is uploaded.
            if (config != null && config.settings.uploadMode != 2) {
                List<CrashUploadRateConfig> rateConfigs = config.rateConfigs;
                double rate = config.defaultRate;
                String appName = config.appInfo.appName;
                String appId = sdkContext.getAppId();
                for (CrashUploadRateConfig rateConfig : rateConfigs) {
                    if (rateConfig == null) {
                        continue;
                    }
                    // An empty filter or keyword list matches everything; a non-empty
                    // packageFilter must contain the app name, and a non-empty versionFilter must
                    // contain the app id.
                    if (!AdUtils.isCollectionEmpty(rateConfig.packageFilter) && !rateConfig.packageFilter.contains(appName)) {
                        continue;
                    }
                    if (!AdUtils.isCollectionEmpty(rateConfig.versionFilter) && !rateConfig.versionFilter.contains(appId)) {
                        continue;
                    }
                    if (!AdUtils.isCollectionEmpty(rateConfig.keywords)) {
                        boolean matchKeyword = false;
                        String input = exception.content;
                        for (String keyword : rateConfig.keywords) {
                            if (input.contains(keyword)) {
                                matchKeyword = true;
                                break;
                            }
                        }
                        if (!matchKeyword) {
                            continue;
                        }
                    }
                    rate = rateConfig.rate;
                }
                // A rate of 0.25 uploads about one message in four; 0 uploads none and 1 or more
                // uploads all, since Math.random returns values in [0, 1).
                return Math.random() < rate;
            }
        } catch (Exception e) {
            AdLogger2.logError("BaseExceptionUploader", e);
        }
        return true;
    }


}
