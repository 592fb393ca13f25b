package kwai.result;

import androidx.annotation.NonNull;

/**
 * An ad load or show error of the Kwai SDK: a code and a message.
 */
public class LoadedAd {
    public static final LoadedAd UNKNOWN = new LoadedAd(0, "unknown error");
    public static final LoadedAd INVALID_REQUEST = new LoadedAd(400, "invalid request");
    public static final LoadedAd NETWORK_ERROR = new LoadedAd(500, "network error");
    public static final LoadedAd NO_FILL = new LoadedAd(40001, "no fill");
    public static final LoadedAd REQUEST_TIMES_ERROR = new LoadedAd(40002, "a loader can load only once");
    public static final LoadedAd BID_FLOOR_ERROR = new LoadedAd(40003, "bid floor is not a number");
    public static final LoadedAd INTERNAL_ERROR = new LoadedAd(1000001, "internal error");

    private final int code;
    @NonNull
    private String message;

    public LoadedAd(int code, @NonNull String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    public void setMessage(@NonNull String message) {
        this.message = message;
    }

    @NonNull
    public String getMsg() {
        return message;
    }

    @NonNull
    @Override
    public String toString() {
        return "code=" + code + " msg=" + message;
    }
}
