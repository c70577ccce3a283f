package com.solvelia.android.library.net.requestdata;

import com.solvelia.android.library.utils.DateUtils;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Filter for a server-side report search, sent as "filter[...]" query parameters.
 */
public class ReportFilterInfo {

    private String tileUuid;
    private Collection<Integer> channels;
    private ReportAppearance reportAppearance;
    private Date updatedAfter;

    /** A server filter identifier.
     * @param tileUuid             The UUID of the tile to search in.
     * @param channels             The report's channel ID must be in one of these listed channels.
     * @param reportAppearance     The report's appearance must equal this appearance.
     * @param updatedAfter         Optional time after which reports must have been updated; may be null.
     */
    public ReportFilterInfo(
            String tileUuid,
            Collection<Integer> channels,
            ReportAppearance reportAppearance,
            Date updatedAfter
    ) {
        this.tileUuid = tileUuid;
        this.channels = channels;
        this.reportAppearance = reportAppearance;
        this.updatedAfter = updatedAfter;
    }

    /**
     * @return The filter represented as a Map<String, String> of filter param key/values.
     */
    public Map<String, String> toMap() {
        // HashMap, so the order of the parameters in the URL is not fixed.
        Map<String, String> result = new HashMap<>();
        result.put(filterParam("tile_id"), this.tileUuid);
        // The channels become one JSON array string, e.g. channels 3 and 7 give "[3,7]".
        result.put(filterParam("channels"), (new JSONArray(this.channels)).toString());
        // Sent as the lower-case name, e.g. "loud". A null appearance throws NullPointerException
        // here.
        result.put(filterParam("appearance"), this.reportAppearance.toString());
        // updated_after is left out entirely when null, rather than sent empty.
        if (this.updatedAfter != null) {
            result.put(filterParam("updated_after"), DateUtils.dateToIsoString(this.updatedAfter));
        }
        return result;
    }

    private String filterParam(String paramName) {
        // e.g. "tile_id" becomes "filter[tile_id]"; the URL builder percent-encodes it later.
        return "filter["+paramName+"]";
    }
}
