// Plain stand-in for the com.mocoplex.adlib ad SDK, which is not served here: the banner container
// the layouts declare for @id/layout_adview. It stays empty.
package com.mocoplex.adlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdlibAdViewContainer extends FrameLayout {

    public AdlibAdViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
