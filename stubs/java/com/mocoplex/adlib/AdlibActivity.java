// Plain stand-in for the com.mocoplex.adlib ad SDK, which is not served here: the base activity of
// two screens. It accepts the ad key and container and shows no ads.
package com.mocoplex.adlib;

import androidx.appcompat.app.AppCompatActivity;

public class AdlibActivity extends AppCompatActivity {

    public void setAdlibKey(String apiKey) {
    }

    public void setAdsContainer(int containerId) {
    }
}
