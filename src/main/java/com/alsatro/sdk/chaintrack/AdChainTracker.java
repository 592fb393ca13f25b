/*
 * Holds the context of one ad chain (ad type, tag, adapter, media type, rid, lrid, bid id) and
 * turns named events into report payloads. trackEvent stores a timestamped record per event key,
 * builds the payload with buildPayload, and sends it through the com.alsatro.sdk.chain
 * AdChainManager singleton. elapsedSince later reads those records to compute durations. Setters
 * and setAdInfo update the context fields, and buildPayload copies them into a new map at send
 * time, so later changes do not alter what was already sent.
 */
package com.alsatro.sdk.chaintrack;

import android.text.TextUtils;

import com.alsatro.sdk.adchain.ChainCodes;
import com.alsatro.sdk.adchain.ReportConfig;
import com.alsatro.sdk.chain.ChainUtil;
import com.alsatro.sdk.util.DebugLog;
import com.alsatro.sdk.metrics.EventRecord;
import com.alsatro.sdk.chain.AdChainManager;
import com.alsatro.sdk.log.ErrorLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 链路数据追踪器
 * 负责维护和更新链路上下文信息
 */
public class AdChainTracker {
    public static final String TAG = "AdChainTracker";
    
    public String adapterSource = "bluex";  // 默认为 bluex
    public String rid;
    public String lrid = "";
    public String tagId = "";
    public String mediaType = "";
    public String adType = "UNKNOWN";  // 默认为 UNKNOWN
    
    
    // 事件时间戳存储，用于计算duration
    public final ConcurrentHashMap<String, EventRecord> startEvents = new ConcurrentHashMap<>();
    
    public AdChainTracker(String chainName) {
        // lrid 在 tracker 创建时就会生成，后续不变
        this.lrid = ChainUtil.newId();
    }

    /**
     * 记录事件
     * @param eventName 事件名称
     * @param extra 额外数据
     */
    public void trackEvent(String eventName, Map<String, Object> extra) {
        try {

            // Null or blank names are ignored before any record is stored.
            if (eventName == null || eventName.trim().isEmpty()) {
                return;
            }
            String exTag = "";
            // exTag is read from the extra map but also stays in it, so it is sent in the payload
            // too.
            if (extra != null && extra.containsKey("exTag")) {
                exTag = String.valueOf(extra.get("exTag"));
            }

            // 记录事件开始时间
            EventRecord record = new EventRecord(eventName, exTag);
            // For example, dev_load_start with exTag a is stored as dev_load_start_a, and only
            // that exact key finds it in elapsedSince.
            String key = TextUtils.isEmpty(exTag) ? eventName: eventName+"_"+ exTag;
            // The record is stored before the payload is built, so a start time survives even when
            // building or sending fails.
            startEvents.put(key, record);
            
            // 构建上报数据
            Map<String, Object> reportData = buildPayload(eventName, extra);

            //build失败
            if(reportData==null){
                DebugLog.debug("AdChainTracker 上报数据准备失败，跳过事件记录: ".concat(eventName));
                return;
            }
            
            // 直接上报
            AdChainManager.getInstance().track(eventName, reportData);
            
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("AdChainTracker 记录事件异常: "));
        }
    }


    /**
     * 获取 lrid
     */
    public String getLrid() {
        return lrid;
    }

    /**
     * 获取 mediaType
     */
    public String getMediaType() {
        return mediaType;
    }

    /**
     * 获取 tagId
     */
    public String getTagId() {
        return tagId;
    }
    
    /**
     * 计算事件耗时
     * @param startEventName 开始事件名称
     * @return 耗时（毫秒）
     */
    public long elapsedSince(String startEventName) {
        // Null or empty names give 0 rather than an exception.
        if (TextUtils.isEmpty(startEventName)) {
            return 0L;
        }
        try {

            if (startEvents.containsKey(startEventName)) {
                EventRecord record = startEvents.get(startEventName);
                // A record stamped 5000 with a clock reading 5800 gives 800 ms. A missing key
                // falls through to 0, so 0 can mean either no start event or no elapsed time.
                return System.currentTimeMillis() - record.getTimestamp();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("AdChainTracker 计算duration 异常: "));
        }
        return 0L;
    }


    /**
     * 设置 mediaType
     */
    public void setMediaType(String mediaType) {
        // Null or empty becomes lowercase unknown, unlike the UNKNOWN default of adType.
        this.mediaType = mediaType != null && !mediaType.isEmpty() ? mediaType : "unknown";
    }

    /**
     * 设置 rid
     */
    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * 设置 tagId
     */
    public void setTagId(String tagId) {
        this.tagId = tagId != null ? tagId : "";
    }

    public String getAdType() {
        return adType;
    }


    /**
     * 准备用于上报的数据
     * @param eventName 事件名称
     * @param extra 事件相关的额外数据（优先级最高）
     * @return 用于上报的完整数据
     */
    public final Map<String, Object> buildPayload(String eventName, Map<String, Object> extra) {
        try {
            // ConcurrentHashMap rejects null keys and values, which is why the loop below skips
            // entries with either.
            Map<String, Object> params = new ConcurrentHashMap<>();

            // 事件相关的额外数据，优先级最高
            if (extra != null) {
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        params.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            
            
            // Context fields only fill keys that the extra map left unset, so a caller can
            // override any of them. adType and adapterSource are always present; the other fields
            // appear only when non-empty. tagId goes out under the lowercase key tagid.
            if (!params.containsKey("adType") ) {
                params.put("adType", adType);
            }
            if (!params.containsKey("tagid") && !TextUtils.isEmpty(tagId)) {
                params.put("tagid", tagId);
            }
            if (!params.containsKey("adapterSource")) {
                params.put("adapterSource", adapterSource);
            }
            if (!params.containsKey("mediaType") && !TextUtils.isEmpty(mediaType)) {
                params.put("mediaType", mediaType);
            }
            if (!params.containsKey("bidId") &&!TextUtils.isEmpty(bidId)) {
                params.put("bidId", bidId);
            }
            if (!params.containsKey("rid") &&!TextUtils.isEmpty(rid)) {
                params.put("rid", rid);
            }
            if (!params.containsKey("lrid") &&!TextUtils.isEmpty(lrid)) {
                params.put("lrid", lrid);
            }


            // 根据映射自动填充code字段
            int code = ChainCodes.codeOf(eventName);
            // 只有在映射表中存在的事件才添加code字段
            if (code != -1) {
                params.put("code", code);
            }

            // logRate is put unconditionally and replaces any logRate from extra. The mapped code
            // above also replaces an extra code.
            params.put("logRate", ReportConfig.getInstance().getSamplingRate());
            
            return params;
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("AdChainTracker 准备上报数据失败: "));
            // Returning null makes trackEvent skip the send while keeping the start record it
            // already stored.
            return null;
        }
    }

    public void reset() {

    }

    /**
     * 统一设置广告基本信息：adType、tagId、adapterName
     */
    public void setAdInfo(String adType, String tagId, String adapterName) {
        // Null or empty adType becomes UNKNOWN, null tagId becomes empty, and null or empty
        // adapterName becomes bluex, matching the field defaults.
        this.adType = adType != null && !adType.isEmpty() ? adType : "UNKNOWN";
        this.tagId = tagId != null ? tagId : "";
        this.adapterSource = adapterName != null && !adapterName.isEmpty() ? adapterName : "bluex";
    }
    /**
     * Null until setBidId is called; buildPayload sends it only when non-empty.
     */
    public String bidId;

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }
}
