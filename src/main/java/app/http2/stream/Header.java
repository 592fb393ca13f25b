/*
 * AdSlot subclass whose constructor only forwards a non-null string to the superclass.
 */
package app.http2.stream;

import ads.holder.AdSlot;
import androidx.annotation.NonNull;

public class Header extends AdSlot {

    public Header(@NonNull String value) {
        super(value);
    }
}
