// Stand-in for the Mapbox Maps SDK's Annotation (its served build runs only with native
// libraries): anything a MapboxMap holds and can remove.
package com.mapbox.mapboxsdk.annotations;

public abstract class Annotation {
}
