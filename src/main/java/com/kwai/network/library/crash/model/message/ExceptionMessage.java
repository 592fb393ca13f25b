package com.kwai.network.library.crash.model.message;

import com.kwai.network.core.JsonModel2;

/**
 * One exception report.
 */
public class ExceptionMessage extends JsonModel2 {
    public String totalKey = "";
    public String throwName = "";
    public int plateForm;
    public long time = System.currentTimeMillis();
    public String taskGroupId = "";
    public int typeId;
    public String stack = "";
    public String appId = "";
    /** The text the upload keywords are matched in. */
    public String content = "";
}
