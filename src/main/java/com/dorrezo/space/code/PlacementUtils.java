/*
 * Resolves placements from a static map keyed by id, and reads or rewrites the crs array stored in
 * a placement's original JSON text. getCrsId reads the id of the first crs entry. mergePcrResponse
 * puts the response's pcr object into that first slot and writes the JSON back. The map starts
 * empty and is a public mutable static field, so lookups see whichever map was last assigned.
 */
package com.dorrezo.space.code;

import com.dorrezo.space.model.HttpResponse;
import com.dorrezo.space.model.Placement;

import java.util.Map;

import kotlin.collections.MapsKt;


import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PlacementUtils {
    public static Map<String, Placement> placementMap = MapsKt.emptyMap();

    public static Placement getPlacement(String str) {
        // Empty ids are treated as null, so both return null with no map lookup.
        if (str == null || str.length() == 0) {
            str = null;
        }
        return str != null ? placementMap.get(str) : null;
    }

    /**
     * Returns 0 for a null placement, null data, a missing or empty crs array, a first element
     * that is not an object, or a first object with no numeric id; for example {"crs":[{"id":7}]}
     * gives 7.
     */
    public static int getCrsId(Placement placement) {
        int optInt;
        if (placement != null) {
            String originalData = placement.getOriginalData();
            JSONObject firstCrs = null;
            if (originalData != null) {
                try {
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
                } catch (Throwable th) {
                    // A parse failure gives 0.
                    optInt = 0;
                }
                return optInt;
            }
        }
        return 0;
    }

    public static void mergePcrResponse(Placement placement, HttpResponse httpResponse) {
        JSONObject optJSONObject;
        // httpResponse must be non-null. A missing pcr object or a null placement leaves the
        // placement unchanged.
        JSONObject jsonObjectResponse = httpResponse.getJSONObjectResponse();
        if (jsonObjectResponse != null) {
            optJSONObject = jsonObjectResponse.optJSONObject("pcr");
        } else {
            optJSONObject = null;
        }
        if (optJSONObject != null && placement != null) {
            String originalData = placement.getOriginalData();
            if (originalData != null) {
                try {
                    JSONObject jSONObject2 = new JSONObject(originalData);
                    JSONArray optJSONArray = jSONObject2.optJSONArray("crs");
                    if (optJSONArray == null) {
                        JSONArray jSONArray = new JSONArray();
                        jSONObject2.put("crs", jSONArray);
                        optJSONArray = jSONArray;
                    }
                    // A non-empty array has its first element replaced and keeps the rest, so crs
                    // [a,b] becomes [pcr,b]. An empty or newly created array gets pcr as its only
                    // element.
                    if (optJSONArray.length() > 0) {
                        optJSONArray.put(0, optJSONObject);
                    } else {
                        optJSONArray.put(optJSONObject);
                    }
                    placement.setOriginalData(jSONObject2.toString());
                } catch (Throwable th) {
                    // ignored: the placement keeps its data
                }
            }
        }
    }
}
