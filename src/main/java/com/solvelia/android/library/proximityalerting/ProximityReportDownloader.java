/*
 * Fetches loud reports around the user's position for every selected channel, using a chain of
 * Volley requests on the shared RequestQueue. load reads the selected channels, and loadTiles asks
 * for the tiles that cover a square around the location. Each tile and channel pair then gets a
 * report search id, and loadReports pages through that search, handing every page to the success
 * callback. Network errors at any step go to the fail callback, while auth failures raised while
 * building a request are reported separately. The tileLoadDate field is set when tiles arrive and
 * is recorded for each tile and channel once its search is fully paged.
 */
package com.solvelia.android.library.proximityalerting;

import android.content.Context;
import android.location.Location;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.solvelia.android.library.cache.dataaccess.ChannelData;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.info.UserInfo;
import com.solvelia.android.library.net.TileDownloadInfo;
import com.solvelia.android.library.net.WktHelper;
import com.solvelia.android.library.net.callbacks.FailCallback;
import com.solvelia.android.library.net.callbacks.SuccessCallback;
import com.solvelia.android.library.net.requestdata.ReportAppearance;
import com.solvelia.android.library.net.requestdata.ReportBasicData;
import com.solvelia.android.library.net.requestdata.ReportFilterInfo;
import com.solvelia.android.library.net.requests.ReportsByReportsSearchIdRequest;
import com.solvelia.android.library.net.requests.ReportsSearchIdRequest;
import com.solvelia.android.library.net.requests.TilesRequest;
import com.solvelia.android.library.net.tile.Tile;
import com.solvelia.android.library.net.tile.TileScale;
import com.solvelia.android.library.utils.TLog;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 * Downloads the loud reports near the user's location for the selected channels.
 */
public class ProximityReportDownloader {
    private static final String TAG = "ProximityReportDownloader";
    /**
     * Number of reports requested per page; loadReports turns a page number into an inclusive
     * index range with it.
     */
    private static final int REPORT_PAGE_SIZE = 100;

    /**
     * 1000·60·60·24·7 = 604,800,000 ms, which still fits in an int before widening to long; it is
     * compared against a cache entry's serverDate to decide whether to evict that entry.
     */
    private long ONE_WEEK_TIME = 1000 * 60 * 60 * 24 * 7;

    private final Location userLocation;
    private final SuccessCallback<Collection<ReportBasicData>> successListener;
    private final FailCallback<VolleyError> errorListener;
    private final Context context;
    private final RequestQueue queue;
    private final ChannelData channelData;
    /**
     * Written on each tile response and read when a tile/channel search finishes paging, so every
     * completion that follows one tile response stores that response's time.
     */
    private Date tileLoadDate;

    public ProximityReportDownloader(Context context,
                              RequestQueue queue,
                              Location userLocation,
                              SuccessCallback<Collection<ReportBasicData>> successListener,
                              FailCallback<VolleyError> errorListener,
                              ChannelData channelData) {
        this.userLocation = userLocation;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.context = context;
        this.queue = queue;
        this.channelData = channelData;
    }

    /**
     * Nothing is requested and no callback fires when the channel collection is null or empty.
     */
    public void load() {
        Collection<Integer> selectedChannels = channelData.getSelectedChannels(context);
        if(selectedChannels != null && !selectedChannels.isEmpty()) {
            loadTiles(selectedChannels);
        }
    }

    private void loadTiles(final Collection<Integer> channels) {
        TileScale scale = TileScale.LOUD_REPORTS;

        // The search area is a square around the user's position, sized by the tile scale and
        // expressed as a WKT string for the tiles request.
        String wktString = WktHelper.rectToWktString(WktHelper.getSquareAroundLocation(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), scale.getScale()));
        try {
            TilesRequest tileRequest = new TilesRequest(wktString,
                    scale,
                    new Response.Listener<Collection<Tile>>() {
                        @Override
                        public void onResponse(Collection<Tile> tiles) {
                            TLog.d(TAG, "response loadTiles: " + tiles.size() + " results");
                            tileLoadDate = new Date();
                            // Fans out one search id request per tile and channel pair, so 3 tiles
                            // and 2 channels start 6 independent chains.
                            for (Tile tile : tiles) {
                                for (Integer channelId : channels) {
                                    loadReportSearchId(tile, channelId);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    TLog.e(TAG, new Exception("error loadTiles", error));
                    // A tiles failure ends the whole load, because no per-tile request has been
                    // started yet.
                    errorListener.onFail(error);
                }
            }, context);

            // drop cached responses older than a week
            Cache.Entry cache = queue.getCache().get(tileRequest.getUrl());
            // Only entries whose server date lies more than ONE_WEEK_TIME in the past are removed;
            // younger entries stay in the cache.
            if (cache != null && cache.serverDate < System.currentTimeMillis() - ONE_WEEK_TIME) {
                queue.getCache().remove(tileRequest.getUrl());
            }

            queue.add(tileRequest);
        } catch (AuthFailureError authFailureError) {
            onAuthFailureError(authFailureError);
        }
    }

    /**
     * Asks the server for a search id for one tile and channel, then starts paging that search at
     * page 0.
     */
    private void loadReportSearchId(final Tile tile, final int channelId) {
        try {
            Response.Listener<Integer> listener = new Response.Listener<Integer>() {
                @Override
                public void onResponse(Integer reportSearchId) {
                    TLog.d(TAG, "response loadReportSearchId" + reportSearchId);
                    loadReports(reportSearchId, tile, 0, channelId);
                }
            };

            // The filter narrows the search to this tile, this single channel and loud reports. It
            // also passes the date TileDownloadInfo holds for the tile and channel, which
            // loadReports sets after a previous complete download.
            ReportsSearchIdRequest request = new ReportsSearchIdRequest(new ReportFilterInfo(tile.getUuid(), Collections.singleton(channelId), ReportAppearance.LOUD, TileDownloadInfo.getInstance(context).getTileChannelDate(tile.getUuid(), channelId)),
                    listener, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    TLog.e(TAG, new Exception("error loadReportSearchId", error));
                    // A failure here stops only this tile and channel chain; the other chains
                    // continue.
                    errorListener.onFail(error);
                }
            }, context);

            Cache.Entry cache = queue.getCache().get(request.getUrl());
            if (cache != null && cache.serverDate < System.currentTimeMillis() - ONE_WEEK_TIME) {
                queue.getCache().remove(request.getUrl());
            }

            queue.add(request);
        } catch (AuthFailureError authFailureError) {
            onAuthFailureError(authFailureError);
        }
    }

    /**
     * Requests one page of the search and, on success, calls itself with pageNum + 1, so the pages
     * of one chain are fetched strictly one after another.
     */
    private void loadReports(final int reportSearchId, final Tile tile, final int pageNum, final int channelId) {
        Response.Listener<Collection<ReportBasicData>> reportSuccess = new Response.Listener<Collection<ReportBasicData>>() {
            @Override
            public void onResponse(Collection<ReportBasicData> newReports) {
                TLog.d(TAG, "success loadReports (page " + pageNum + ")");
                // Every page, including the final empty one, is passed to the success callback, so
                // listeners must accept empty collections.
                successListener.onSuccess(newReports);

                // keep paging until an empty page is returned
                if (newReports.size() > 0) {
                    loadReports(reportSearchId, tile, pageNum + 1, channelId);
                } else {
                    // Reached only after a full paging run; a failed page leaves the stored date
                    // unchanged, so the next run filters by the older date.
                    TileDownloadInfo.getInstance(context).updateTileChannel(tile.getUuid(), channelId, tileLoadDate);
                }
            }
        };
        Response.ErrorListener reportErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TLog.e(TAG, new Exception("error loadReports", error));
                errorListener.onFail(error);
            }
        };


        // Bounds are inclusive: page 0 covers indexes 0–99 and page 2 covers 200–299.
        int from = pageNum * REPORT_PAGE_SIZE;
        int to = from + REPORT_PAGE_SIZE - 1;
        try {
            ReportsByReportsSearchIdRequest reportsRequest = new ReportsByReportsSearchIdRequest(reportSearchId, from, to, reportSuccess, reportErrorListener, context, queue, true);

            Cache.Entry cache = queue.getCache().get(reportsRequest.getUrl());
            if (cache != null && cache.serverDate < System.currentTimeMillis() - ONE_WEEK_TIME) {
                queue.getCache().remove(reportsRequest.getUrl());
            }

            queue.add(reportsRequest);
        } catch (AuthFailureError authFailureError) {
            onAuthFailureError(authFailureError);
        }
    }

    /**
     * Auth failures are reported through SolveLiaError rather than the fail callback, and only for
     * logged-in users; for anyone else they are dropped without a report.
     */
    private void onAuthFailureError(AuthFailureError authFailureError) {
        if (!UserInfo.isLoggedIn(context)) return; // ignore if user isn't logged in to account

        SolveLiaError authError = new SolveLiaError.Builder()
                .setMessage("Error loading proximity reports in background")
                .setTag(TAG)
                .setThrowable(authFailureError)
                .build();
        authError.send();
    }

}
