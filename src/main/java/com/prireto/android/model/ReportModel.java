/*
 * Mutable bean for one session's report: every field starts unset (null strings, flag 0) and is
 * filled through setters. Traffic and duration are kept as display text, such as 1.2 MB and
 * 00:00:03, not as numbers. The main screen reuses one instance across sessions and overwrites its
 * fields on each new session.
 */
package com.prireto.android.model;

/**
 * One connection report: server address, session duration, traffic and locations. serverCountryFlag
 * is a drawable resource id.
 */
public class ReportModel {
    private String ipAddress;
    /**
     * Elapsed time as HH:MM:SS text; the main screen resets it to 00:00:00 when a session starts.
     */
    private String duration;
    private String dataDownload;
    private String dataUpload;
    private String remoteLocation;
    private String localCountry;
    /**
     * 0 when no drawable matched, since Resources.getIdentifier returns 0 for an unknown name.
     */
    private int serverCountryFlag;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDataDownload() {
        return dataDownload;
    }

    public void setDataDownload(String dataDownload) {
        this.dataDownload = dataDownload;
    }

    public String getDataUpload() {
        return dataUpload;
    }

    public void setDataUpload(String dataUpload) {
        this.dataUpload = dataUpload;
    }

    public String getRemoteLocation() {
        return remoteLocation;
    }

    public void setRemoteLocation(String remoteLocation) {
        this.remoteLocation = remoteLocation;
    }

    public String getLocalCountry() {
        return localCountry;
    }

    public void setLocalCountry(String localCountry) {
        this.localCountry = localCountry;
    }

    public int getServerCountryFlag() {
        return serverCountryFlag;
    }

    public void setServerCountryFlag(int serverCountryFlag) {
        this.serverCountryFlag = serverCountryFlag;
    }
}
