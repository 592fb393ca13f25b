// Stands in for the TopOn/ThinkUp SDK's TUAdConst (not served); only what the project calls.
package com.thinkup.core.api;

public class TUAdConst {
    public enum CURRENCY {
        USD, RMB, RMB_CENT
    }
}
