/*
 * Read-only holder with getters and no setters or constructor, so values arrive only by
 * reflection. Fields absent from the JSON keep Java defaults: null for the strings, false for
 * mobile, and 0.0 for lat and lon.
 */
package com.prireto.android.model;

/**
 * The fields of an ip-api.com answer that WhatsMyIpActivity shows; Gson fills them by name.
 */
public class IpDetails {
    private String query;
    private String countryCode;
    private boolean mobile;
    private double lat;
    private double lon;
    private String city;
    private String regionName;
    private String country;
    private String zip;

    public String getQuery() {
        return query;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public boolean isMobile() {
        return mobile;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getCity() {
        return city;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getCountry() {
        return country;
    }

    public String getZip() {
        return zip;
    }
}
