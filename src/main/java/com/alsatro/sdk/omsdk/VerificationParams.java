/*
 * Holds the three strings that createVerificationResources turns into an OMID verification
 * resource: a script URL, a vendor key and parameters. All start empty, and the setters store
 * values unchanged, including null. An empty verifyParams selects the resource variant without
 * vendor key or parameters.
 */
package com.alsatro.sdk.omsdk;

/** 验证参数
 *
 */
public class VerificationParams {

    public String verifyUrl = "";
    public String vendorKey = "";
    public String verifyParams = "";

    public VerificationParams() {
    }

    public String getVendorKey() {
        return vendorKey;
    }

    public String getVerifyParams() {
        return verifyParams;
    }

    public String getVerifyUrl() {
        return verifyUrl;
    }

    public void setVendorKey(String vendorKey) {
        this.vendorKey = vendorKey;
    }

    public void setVerifyParams(String verifyParams) {
        this.verifyParams = verifyParams;
    }

    public void setVerifyUrl(String verifyUrl) {
        this.verifyUrl = verifyUrl;
    }

    @Override
    public String toString() {
        // Prints all three fields inside braces for logging.
        return "{verifyUrl='" + verifyUrl + '\''
                + ", vendorKey='" + vendorKey + '\''
                + ", verifyParams='" + verifyParams + '\''
                + '}';
    }
}
