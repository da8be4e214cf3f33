// Stand-in for Google Mobile Ads' ad listener, which no registry here serves: nothing calls it,
// since the stand-in loads no ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad was closed. */
    public void a() {
    }

    /** The ad failed to load. */
    public void c() {
    }
}
