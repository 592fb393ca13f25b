package app.skin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a view's skin value: "name:attr" pairs joined with '|', the form setSkinValue stores.
 */
public class BannerAdHolder {
    private final Map<String, String> values = new LinkedHashMap<>();

    public static BannerAdHolder newInstance() {
        return new BannerAdHolder();
    }

    public String buildValue() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (builder.length() > 0) {
                builder.append('|');
            }
            builder.append(entry.getKey()).append(':').append(entry.getValue());
        }
        return builder.toString();
    }
}
