// Stand-in for the Google Mobile Ads service (AdRequest): it carries no targeting and reaches no ad server.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
