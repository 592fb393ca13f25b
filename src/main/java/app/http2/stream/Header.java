package app.http2.stream;

import ads.StringValue;
import androidx.annotation.NonNull;

/**
 * Holds one non-null string value; all behaviour comes from StringValue.
 */
public class Header extends StringValue {

    public Header(@NonNull String value) {
        super(value);
    }
}
