// Plain stand-in for the com.mocoplex.adlib ad SDK, which is not served here: it accepts the
// lifecycle calls the screens make and shows no ads.
package com.mocoplex.adlib;

import android.app.Activity;

public class AdlibManager {

    public AdlibManager(String apiKey) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void setAdsContainer(int containerId) {
    }
}
