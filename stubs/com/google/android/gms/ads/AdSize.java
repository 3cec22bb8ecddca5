// Stands in for Google Mobile Ads' AdSize: the size a banner asks for.
package com.google.android.gms.ads;

public final class AdSize {
    /** The standard phone banner. */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
