package com.dorrezo.space.code;

import com.dorrezo.space.model.HttpResponse;
import com.dorrezo.space.model.Placement;

import java.util.Map;

import kotlin.collections.O0ou3007u3007fd;

import oo0o88O8fd.o8o0fd_2;
import oo0o88O8fd.ou30070u30078ou3007fd_2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers that read and rewrite the JSON a placement keeps in its original data.
 */
public abstract class PlacementUtils {
    public static Map placementMap = O0ou3007u3007fd.oo0〇OO〇O8fd();

    /**
     * A null or empty key returns null without touching placementMap.
     */
    public static Placement getPlacement(String str) {
        if (str == null || str.length() == 0) {
            str = null;
        }
        return (Placement)(str != null ? placementMap.get(str) : null);
    }

    /**
     * Returns the "id" of the first object in the "crs" array, or 0 if any part is missing. For
     * example, {"crs":[{"id":7},{"id":3}]} gives 7. A null placement, null data, an absent or
     * empty array, or a first element that is not an object all give 0.
     */
    public static int getCrsId(Placement placement) {
        int optInt;
        Object result;
        if (placement != null) {
            String originalData = placement.getOriginalData();
            JSONObject firstCrs = null;
            if (originalData != null) {
                try {
                    o8o0fd_2.O8u3007oO8u300788fd_2 companion = o8o0fd_2.Oo0fd;
                    JSONArray optJSONArray = new JSONObject(originalData).optJSONArray("crs");
                    if (optJSONArray != null) {
                        if (optJSONArray.length() <= 0) {
                            optJSONArray = null;
                        }
                        if (optJSONArray != null) {
                            firstCrs = optJSONArray.optJSONObject(0);
                        }
                    }
                    JSONObject jSONObject = firstCrs;
                    if (jSONObject != null) {
                        optInt = jSONObject.optInt("id");
                    } else {
                        optInt = 0;
                    }
                    result = o8o0fd_2.〇Ooofd(optInt);
                } catch (Throwable th) {
                    o8o0fd_2.O8u3007oO8u300788fd_2 companion = o8o0fd_2.Oo0fd;
                    result = o8o0fd_2.〇Ooofd(ou30070u30078ou3007fd_2.O8〇oO8〇88fd(th));
                }
                Integer num = 0;
                // Whenever this check holds on the result, 0 is returned in place of it.
                if (o8o0fd_2.〇o〇0O〇0Ofd(result)) {
                    result = num;
                }
                return ((Number) result).intValue();
            }
        }
        return 0;
    }

    /**
     * Puts the response's "pcr" object into slot 0 of the placement's "crs" array, so getCrsId
     * then reads the pcr id. For example, crs [{"id":1},{"id":2}] and pcr {"id":9} become
     * [{"id":9},{"id":2}]. httpResponse must not be null, since it is dereferenced first.
     */
    public static void mergePcrResponse(Placement placement, HttpResponse httpResponse) {
        JSONObject optJSONObject;
        Object result;
        JSONObject jsonObjectResponse = httpResponse.getJSONObjectResponse();
        if (jsonObjectResponse != null) {
            optJSONObject = jsonObjectResponse.optJSONObject("pcr");
        } else {
            optJSONObject = null;
        }
        // Does nothing if the response has no "pcr" object or there is no placement.
        if (optJSONObject != null && placement != null) {
            String originalData = placement.getOriginalData();
            if (originalData != null) {
                try {
                    o8o0fd_2.O8u3007oO8u300788fd_2 companion = o8o0fd_2.Oo0fd;
                    JSONObject jSONObject2 = new JSONObject(originalData);
                    JSONArray optJSONArray = jSONObject2.optJSONArray("crs");
                    // A missing array is created and attached, so the pcr object is always written
                    // somewhere.
                    if (optJSONArray == null) {
                        JSONArray jSONArray = new JSONArray();
                        jSONObject2.put("crs", jSONArray);
                        optJSONArray = jSONArray;
                    }
                    // A non-empty array has its first entry replaced. An empty one gets the pcr
                    // object appended as the only entry.
                    if (optJSONArray.length() > 0) {
                        optJSONArray.put(0, optJSONObject);
                    } else {
                        optJSONArray.put(optJSONObject);
                    }
                    // The placement is updated only after every step succeeds. On a parse error
                    // its data stays as it was.
                    placement.setOriginalData(jSONObject2.toString());
                    result = o8o0fd_2.〇Ooofd(jSONObject2);
                } catch (Throwable th) {
                    o8o0fd_2.O8u3007oO8u300788fd_2 companion = o8o0fd_2.Oo0fd;
                    result = o8o0fd_2.〇Ooofd(ou30070u30078ou3007fd_2.O8〇oO8〇88fd(th));
                }
                o8o0fd_2.〇oOfd(result);
            }
        }
    }
}
