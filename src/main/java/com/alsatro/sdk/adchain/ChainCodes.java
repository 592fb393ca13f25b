package com.alsatro.sdk.adchain;

import java.util.HashMap;
import java.util.Map;

/**
 * Numeric code of each chain event; -1 for an unknown event.
 */
public class ChainCodes {
    private static final Map<String, Integer> CODES = new HashMap<>();

    static {
        String[] events = {"bx_init_start", "bx_init_success", "bx_init_fail", "anr", "crash",
                "dev_load_start", "dev_load_success", "dev_load_fail", "dev_show_start", "dev_show_success",
                "dev_show_fail", "bx_click_start", "bx_click_success", "bx_click_fail", "bx_ad_close",
                "video_play_start", "video_play_complete", "bx_net_start", "bx_net_success", "bx_net_fail",
                "bx_net_retry", "bx_res_down_start", "bx_res_down_success", "bx_res_down_fail",
                "bx_res_render_start", "bx_res_render_success", "bx_res_render_fail"};
        for (int i = 0; i < events.length; i++) CODES.put(events[i], 1000 + i);
    }

    public static int codeOf(String eventName) {
        Integer code = eventName == null ? null : CODES.get(eventName);
        return code == null ? -1 : code;
    }
}
