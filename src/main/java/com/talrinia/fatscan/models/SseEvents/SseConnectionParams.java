/*
 * Holds a stream URL together with the JWT used to open it; equals and hashCode compare both
 * fields, so instances built from equal strings act as one key.
 */
package com.talrinia.fatscan.models.SseEvents;

/**
 * Simple class to hold url and jwt information for a connection to a SSE stream
 */
public class SseConnectionParams {

    private String url;

    private String jwt;

    public SseConnectionParams(String url, String jwt) {
        this.url = url;
        this.jwt = jwt;
    }

    public String getUrl() {
        return url;
    }

    public String getJwt() {
        return jwt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SseConnectionParams that = (SseConnectionParams) o;
        // Null-safe: two null URLs count as equal, while null against non-null does not.
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return jwt != null ? jwt.equals(that.jwt) : that.jwt == null;
    }

    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (jwt != null ? jwt.hashCode() : 0);
        return result;
    }
}
