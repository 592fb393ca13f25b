/*
 * Builds DorrezoError values with fixed codes and formatted messages. The check methods return
 * null on success and an error otherwise, while the get methods always return an error. Init
 * errors use codes in the 100s and 705. Load errors use 701 and 702, and show errors use 703 and
 * 704. In String.format a null pid prints as "null", and %1s only sets a minimum width of 1, so it
 * never cuts text.
 */
package com.dorrezo.space.utils

import com.dorrezo.space.DorrezoError
import com.dorrezo.space.code.InitConfig2
import com.dorrezo.space.model.HttpResponse
import com.dorrezo.space.model.Placement

object ErrorUtils {
    /**
     * Ignores pid when placement is present. A null pid gives "Get placement  empty" with two
     * spaces.
     */
    fun checkPlacement(pid: String?, placement: Placement?): DorrezoError? {
        return if (placement != null) null else DorrezoError(
            112,
            String.format(
                "Get placement %1s empty",
                if (pid == null) "" else pid
            )
        )
    }

    /**
     * A null config gives 103. A parsed config with an empty placementMap gives 104.
     */
    fun checkInitConfig(initConfig: InitConfig2?): DorrezoError? {
        if (initConfig == null) {
            return DorrezoError(103, "Init Failed: Response data parse error")
        }
        return if (initConfig.placementMap.isEmpty()) DorrezoError(
            104,
            "No placements in config"
        ) else null
    }

    fun checkLoadResponse(placementId: String?, response: HttpResponse): DorrezoError? {
        // Checks in order: an empty body, then the HTTP code, then the JSON "code" field. A
        // missing field defaults to -1 and counts as a failure. For example, HTTP 200 with
        // {"code":3,"msg":"bad"} gives "Placement p1 load failed: bad". The empty string marks
        // success, and all failures share code 702.
        val str = if (responseEmpty(response)) String.format(
            "Placement %1s load failed: %2s",
            placementId,
            "Response is empty"
        ) else if (response.code != 200) String.format(
            "Placement %1s load failed: %2s",
            placementId,
            response.msg
        ) else {
            val jSONObject = response.jsonObjectResponse
            if (jSONObject.optInt("code", -1) != 0) String.format(
                "Placement %1s load failed: %2s",
                placementId,
                jSONObject.optString("msg")
            ) else ""
        }
        return if (str.isNotEmpty()) DorrezoError(702, str) else null
    }

    fun checkInitResponse(response: HttpResponse): DorrezoError? {
        // Looks only at body emptiness and HTTP status, not at any JSON code. For example, status
        // 500 with msg "err" gives "Init request response failed err". A null msg is appended as
        // "null".
        val str = if (responseEmpty(response)) String.format(
            "%1s response failed ",
            "Init request"
        ) else if (response.code != 200) String.format(
            "%1s response failed ",
            "Init request"
        ) + response.msg else ""
        return if (str.isNotEmpty()) DorrezoError(705, str) else null
    }

    private fun responseEmpty(httpResponse: HttpResponse?): Boolean {
        // A null response, a null body or a zero-length body all count as empty.
        return httpResponse?.response == null || httpResponse.response!!.size == 0
    }

    fun getInitUnknownError(): DorrezoError {
        return DorrezoError(102, "Init Failed: Unknown error")
    }

    fun getInitContentLoadError(msg: String?): DorrezoError {
        return DorrezoError(105, String.format("Content load failed: %1s", msg))
    }

    fun getLoadCapError(pid: String?): DorrezoError {
        return DorrezoError(
            701,
            String.format("Placement %1s load failed: Placement load capped", pid)
        )
    }

    fun getLoadUnknownError(pid: String?): DorrezoError {
        return DorrezoError(
            702,
            String.format("Placement %1s load failed: %2s", pid, "Unknown error")
        )
    }

    fun getLoadErrorWithMsg(pid: String?, msg: String?): DorrezoError {
        return DorrezoError(
            702,
            String.format("Placement %1s load failed: %2s", pid, msg)
        )
    }

    fun getShowCapError(pid: String?): DorrezoError {
        return DorrezoError(
            703,
            String.format("Placement %1s show failed: Placement show capped", pid)
        )
    }

    fun getShowErrorWithMsg(pid: String?, msg: String?): DorrezoError {
        return DorrezoError(
            704,
            String.format("Placement %1s show failed: %2s", pid, msg)
        )
    }

    fun getShowUnknownError(pid: String?): DorrezoError {
        return DorrezoError(
            704,
            String.format("Placement %1s show failed: %2s", pid, "Unknown error")
        )
    }

    /**
     * Shares code 704 with the other show failures, so only the message tells "Already opened"
     * apart.
     */
    fun getAlreadyShowError(pid: String?): DorrezoError {
        return DorrezoError(
            704,
            String.format(
                "Placement %1s show failed: %2s",
                pid,
                "Already opened"
            )
        )
    }

}
