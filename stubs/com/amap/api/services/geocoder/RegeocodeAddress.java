// Replacement of AMap's RegeocodeAddress (com.amap.api.services.geocoder): the served SDK asks AMap's
// servers, which can't be reached here; written from this project's callers.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    public RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() { return formatAddress; }
}
