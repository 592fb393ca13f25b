/*
 * Describes an ad slot by its id and a public, mutable map of string defaults, which the
 * constructor fills through putDefaults.
 */
package ads.holder;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class AdSlot {

    public Map<String, String> defaults = new HashMap<>();
    public final String slotId;

    public AdSlot(@NonNull String slotId) {
        this.slotId = slotId;
        putDefaults();
    }

    /**
     * Runs inside the AdSlot constructor; subclasses can override it to add or replace entries.
     */
    protected void putDefaults() {
        this.defaults.put("bidfloor", "0");
        this.defaults.put("bidfloorcur", "USD");
        this.defaults.put("knMediationType", "0");
    }
}
