package com.kwai.network.library.log.obiwan.obiwan.upload.retrieve.azeroth;

import androidx.annotation.Keep;

import com.kwai.network.core.JsonModel2;
import com.kwai.network.core.LogConfigJsonAdapter;
import com.kwai.network.core.ObiwanTaskConverter;

import org.json.JSONObject;

/**
 * Log retrieval config: the upload settings and the retrieval tasks.
 */
@Keep
public class ObiwanConfig extends JsonModel2 {
    public LogConfig logConfig;

    /** Upload settings, read by LogConfigJsonAdapter. */
    @Keep
    public static class LogConfig extends JsonModel2 {
        public int retryCount;
        public int retryDelay;
        public int timeout;
        public int checkInterval;
        public int maxUploadFileSize;

        @Override
        public void parseJson(JSONObject json) {
            new LogConfigJsonAdapter().parseJson(this, json);
        }

        @Override
        public JSONObject toJson() {
            return new LogConfigJsonAdapter().toJson(this, null);
        }
    }

    /** One retrieval task, read by ObiwanTaskConverter. */
    @Keep
    public static class Task extends JsonModel2 {
        public String taskId = "";
        public String extraInfo = "";

        @Override
        public void parseJson(JSONObject json) {
            new ObiwanTaskConverter().parseJson(this, json);
        }

        @Override
        public JSONObject toJson() {
            return new ObiwanTaskConverter().toJson(this, null);
        }
    }
}
