// Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the game
// calls, with no network and nothing drawn.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
