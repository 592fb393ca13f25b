package com.kwai.network.core;

import com.kuaishou.commercial.utility.ioc.interfaces.Service;

/**
 * Log sink for parts of the SDK that log through a service (image views).
 */
public interface LogService extends Service {
    void log(String tag, String msg);
}
