package skinprovider;

import androidx.collection.SimpleArrayMap;

/**
 * Gives the skin attributes a view uses when its skin value names none.
 */
public interface SkinAttrProvider {
    SimpleArrayMap<String, Integer> getDefaultSkinAttrs();
}
