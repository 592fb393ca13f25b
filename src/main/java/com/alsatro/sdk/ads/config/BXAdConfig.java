package com.alsatro.sdk.ads.config;

/**
 * One placement request: the code id and the mediation host it came from ("admob", "max",
 * "topon" or "bluex").
 */
public class BXAdConfig {
    public String codeId = "";
    public String adapterName = "bluex";
    public int width, height;
    public boolean customClickMode;

    public String getPlacementId() {
        return codeId;
    }

    public String getTagId() {
        return codeId;
    }

    public String getAdSlotId() {
        return codeId;
    }

    public String getAdUnitId() {
        return codeId;
    }

    public String getAdxName() {
        return codeId;
    }

    public String getAdapterName() {
        return adapterName;
    }

    public String getSource() {
        return adapterName;
    }

    public String getBuyerName() {
        return adapterName;
    }

    public void setTemplateViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isCustomClickMode() {
        return customClickMode;
    }
}
