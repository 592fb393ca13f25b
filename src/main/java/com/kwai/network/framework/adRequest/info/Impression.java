package com.kwai.network.framework.adRequest.info;

import androidx.annotation.Keep;

import com.kwai.network.core.JsonModel2;

/**
 * One ad slot asked for in a request, with its bid floor.
 */
@Keep
public class Impression extends JsonModel2 {
    public String slotId;
    public double bidfloor;
    public String bidfloorCurrency = "USD";
}
