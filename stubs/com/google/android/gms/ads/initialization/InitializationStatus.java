// Stand-in for the Google Mobile Ads service (InitializationStatus): the stand-in starts no adapter, so it
// has nothing to report.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
