/*
 * Fetches the tiles for one area at one scale by sending a GET to the versioned tiles endpoint and
 * turning the returned JSON array into Tile objects. The constructor builds the URL from the scale
 * and area query parameters. It wraps the caller's listener in a parsing listener, so the caller
 * receives the parsed collection and never the raw array. A parse failure is reported through the
 * error builder and then passed to the error listener as a ParseError. Headers come from the
 * helper, using the context kept on the instance.
 */
package com.solvelia.android.library.net.requests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.net.requestbases.JsonArrayRequestBase;
import com.solvelia.android.library.net.tile.Tile;
import com.solvelia.android.library.net.tile.TileScale;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TilesRequest extends JsonArrayRequestBase {

    private static final String API_ROOT = "api/v4";
    private static final String API_PATH = "tiles";
    private static final String TAG = "TilesRequest";

    private final Context context;

    public TilesRequest(String area, TileScale scale, final Response.Listener<Collection<Tile>> listener, final Response.ErrorListener errorListener, Context context) throws AuthFailureError {
        super(Method.GET,
              RequestHelper.createUrl(API_ROOT, API_PATH, getQueryParams(scale, area), context),
              context,
              null,
              getDataParserListener(listener, errorListener),
              errorListener);
        this.context = context;
        setRetryPolicy(RequestHelper.getDefaultRetryPolicy());
    }

    private static Response.Listener<JSONArray> getDataParserListener(final Response.Listener<Collection<Tile>> listenerToWrap, final Response.ErrorListener errorListener) {
        return new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // The whole array is parsed before the caller is called. If a single element
                    // is malformed, the caller's listener gets nothing and only the error listener
                    // fires.
                    listenerToWrap.onResponse(parseTileDataJsonArray(response));
                } catch (JSONException ex) {
                    new SolveLiaError.Builder().setThrowable(ex).setTag(TAG).build().send();
                    errorListener.onErrorResponse(new ParseError(ex));
                }
            }
        };
    }

    private static Map<String, String> getQueryParams(TileScale scale, String area) {
        Map<String, String> params = new HashMap<>();
        // The scale is sent as its decimal value, so NORMAL_REPORTS is sent as "0.05".
        params.put("scale", scale.getScale() + "");
        params.put("area", area);
        return params;
    }


    private static Collection<Tile> parseTileDataJsonArray(JSONArray response) throws JSONException {
        // The list is sized to the array length. An empty array gives an empty collection, not
        // null.
        Collection<Tile> tiles = new ArrayList<>(response.length());
        for (int i = 0; i < response.length(); i++) {
            JSONObject tileObject = response.getJSONObject(i);
            Tile tile = new Tile(tileObject);
            tiles.add(tile);
        }
        return tiles;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley asks for headers when it sends the request, which is after the constructor has
        // stored the context.
        return RequestHelper.getDefaultHeaders(context);
    }
}
