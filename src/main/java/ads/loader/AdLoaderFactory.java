/*
 * Service that builds a non-null AdLoader2 for slot type T from a config of type Q.
 */
package ads.loader;

import androidx.annotation.NonNull;

import ads.holder.AdSlot;
import com.kuaishou.commercial.utility.ioc.interfaces.Service;

public interface AdLoaderFactory<T extends AdSlot, R extends AdLoader2<T>, Q>
        extends Service
{

    @NonNull
    R createKwaiAdLoaderInstance(@NonNull Q config);

}
