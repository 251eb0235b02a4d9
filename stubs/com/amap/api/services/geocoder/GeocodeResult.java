// Replacement of AMap's GeocodeResult (com.amap.api.services.geocoder): the served SDK asks AMap's
// servers, which can't be reached here; written from this project's callers, which only name it in
// GeocodeSearch.OnGeocodeSearchListener (no forward geocoding is asked for).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
