package storage

import android.content.Context
import com.tencent.mmkv.MMKV

/** The app's key-value stores over MMKV; starts MMKV for the given context (nothing else calls MMKV.initialize). */
object MmkvStorage {
    fun getMmkv(context: Context): MMKV {
        MMKV.initialize(context)
        return MMKV.defaultMMKV()
    }

    fun getPrefs(context: Context): MMKV = getMmkv(context)

    fun getStorage(context: Context, name: String): MMKV {
        MMKV.initialize(context)
        return MMKV.mmkvWithID(name)
    }

    fun create(context: Context, name: String): MMKV = getStorage(context, name)
}
