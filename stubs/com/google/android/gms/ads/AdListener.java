// Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the game
// calls, with no network and nothing drawn.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
