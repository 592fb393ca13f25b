/*
 * Enforces a frequency cap of fc shows per fu hours for each placement, and keeps a count of shows
 * per calendar day. The state for each placement id is a ShowCapState, saved in the DorrezoInfo
 * shared preferences under the key id + "CAP" as that object's toString and read back by parsing
 * it as JSON. recordShow must run on every show so that isCapped sees the same counters.
 * getNowDayShowNumber clears the daily count when the stored day is not today.
 */
package com.dorrezo.space.code

import android.content.Context
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.model.Placement
import com.dorrezo.space.utils.ContextUtils
import org.json.JSONObject
import java.util.TimeZone

object CapUtils {

    /**
     * If fc or fu equals this value, the hourly cap is turned off for that placement.
     */
    const val DEFAULT_CAP = 0

    /**
     * Returns true only while the current fu-hour window, counted from unitFirstShowTime, already
     * has fc or more shows. A null placement, a turned-off cap or any error gives false.
     */
    fun isCapped(placement: Placement?):Boolean{
        if(placement == null) return false
        try{
            val capInfo = getCapInfo(placement.id)
            val lFc = placement.fc
            val lFu = placement.fu
            if(lFc == DEFAULT_CAP ||lFu == DEFAULT_CAP){
                return false
            }
            val unitFirstShowTime = capInfo.unitFirstShowTime
            val now = System.currentTimeMillis()
            // Integer division by 3,600,000 ms gives whole hours elapsed. For example, 150 minutes
            // gives 2, so with fu = 3 the window is still open. A unitFirstShowTime of 0 gives a
            // huge elapsed time, so the window counts as expired.
            if((now - unitFirstShowTime) / (1000 * 60 * 60) < lFu){
                return capInfo.unitTimeShowNumber >= lFc
            }
            // The window has expired, so both counters are cleared and saved before returning
            // false.
            capInfo.unitFirstShowTime = 0
            capInfo.unitTimeShowNumber = 0
            saveCapInfo(placement.id, capInfo)

        }catch (e: Throwable){
            DevLog.logE("s0 isShowCAP error: ${e.message}")
        }
        return false
    }

    /**
     * Counts one show: it starts a new window when the old one has lapsed, increases the window
     * and daily counts, then saves.
     */
    fun recordShow(placement: Placement?){
        if(placement == null)return
        try{
            val capInfo = getCapInfo(placement.id)
            val lFc = placement.fc
            val lFu = placement.fu
            if(lFc != DEFAULT_CAP && lFu != DEFAULT_CAP){
                val unitFirstShowTime = capInfo.unitFirstShowTime
                // When the window has lapsed, or has never started (a value of 0), this show opens
                // a new window, and the increment below makes its count 1.
                if((System.currentTimeMillis() - unitFirstShowTime) / (1000 * 60 * 60) >= lFu){
                    capInfo.unitFirstShowTime = System.currentTimeMillis()
                    capInfo.unitTimeShowNumber = 0
                }
            }
            // This runs even when the cap is turned off, so in that case the window count keeps
            // growing without being reset.
            capInfo.unitTimeShowNumber++
            if(capInfo.nowDay ==0L || capInfo.nowDay != getNowDay()){
                capInfo.nowDay = getNowDay()
                capInfo.nowDayShowNumber = 1
            }else{
                capInfo.nowDayShowNumber++
            }
            saveCapInfo(placement.id, capInfo)
        }catch(e: Throwable){
            DevLog.logE("s0 show error: ${e.message}")
        }

    }

    /**
     * A null pid, no context or no saved entry gives a fresh ShowCapState. Keys missing from the
     * JSON read as 0, and unparsable text is logged and also gives a fresh state.
     */
    fun getCapInfo(pid: String?): ShowCapState{
        if(pid == null)return ShowCapState()
        val application = ContextUtils.getApplication().applicationContext ?: return ShowCapState()
        val ctx = application.applicationContext;
        val prefs = ctx.getSharedPreferences("DorrezoInfo", Context.MODE_PRIVATE)
        val capStr = prefs.getString(pid + "CAP", null)
        val cap = ShowCapState()
        if(!capStr.isNullOrEmpty()){
            try{
                val json = JSONObject(capStr)
                cap.nowDay = json.optLong("NowDay", 0)
                cap.nowDayShowNumber = json.optLong("NowDayShowNumber", 0)
                cap.unitFirstShowTime = json.optLong("UnitFirstShowTime", 0)
                cap.unitTimeShowNumber = json.optLong("UnitTimeShowNumber", 0)
                cap.lastLoadTime = json.optLong("LastLoadTime", 0)
            }catch(e: Exception){
                DevLog.logW("s0 getCAPInfo error: ${e.message}")
            }
        }
        return cap
    }

    /**
     * Returns today's show count for pid, first saving it as 0 when the stored day is not today.
     * Any error returns 0.
     */
    fun getNowDayShowNumber(pid: String?):Long{
        try{
            val cap = getCapInfo(pid)
            if(cap.nowDay == 0L || cap.nowDay != getNowDay()){
                cap.nowDay = getNowDay()
                cap.nowDayShowNumber = 0
                saveCapInfo(pid, cap)
            }
            return cap.nowDayShowNumber

        }catch(e: Throwable){
            DevLog.logE("s0 getNowDayShowNumber error: ${e.message}")
        }
        return 0
    }
    /**
     * The value saved here must be text that getCapInfo can parse as JSON. A null pid or no
     * context saves nothing, and apply() writes in the background.
     */
    fun saveCapInfo(pid: String?, current: ShowCapState){
         if(pid == null) return
         val application = ContextUtils.getApplication().applicationContext ?: return;
         val ctx = application.applicationContext;
         val sp = ctx.getSharedPreferences("DorrezoInfo", Context.MODE_PRIVATE)
         val editor = sp.edit()
         editor.putString(pid + "CAP", current.toString())
         editor.apply()
    }

    // Number of whole days since the epoch in the device's default time zone
    fun getNowDay(): Long {
        var timestamp = System.currentTimeMillis()
        val timeZone = TimeZone.getDefault()
        // The raw offset leaves out daylight saving, so days break at local standard-time
        // midnight.
        timestamp += timeZone.rawOffset.toLong()
        timestamp /= 1000
        // Example: 90,000 s gives 90,000 - 3,600 = 86,400, which is day 1.
        val dayStart = timestamp - timestamp % 86400
        return dayStart / 86400
    }

}
