/*
 * A serializable value holding the tid, ptid and cids that PlacementParser.appendCampaign adds to
 * a URL, with equality and hashing over all three fields.
 */
package com.dorrezo.space.code

import java.io.Serializable

class Campaign(val tid: Int, val ptid: Int, val cids: String?) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Campaign) return false
        if (tid != other.tid) return false
        if (ptid != other.ptid) return false
        if (cids != other.cids) return false
        return true
    }

    override fun hashCode(): Int {
        var result = tid
        result = 31 * result + ptid
        // A null cids hashes as 0, which agrees with equals treating two null cids as equal.
        result = 31 * result + (cids?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // A null cids prints as 'null' inside the quotes.
        return "Campaign(tid=$tid, ptid=$ptid, cids='$cids')"
    }
}
