// Stand-in for the Google Mobile Ads service (AdListener): no ad event is ever delivered to it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public AdListener() {
    }
}
