// Stand-in for the Mapbox Maps SDK's OfflineRegionError (its served build runs only with native
// libraries). Nothing is downloaded here, so no download error is ever reported.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegionError {
}
