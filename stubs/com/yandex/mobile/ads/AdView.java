// Stand-in for the Yandex Mobile Ads banner, which is not served to this build: no ad service is
// reached. It is a plain solid bar, and loadAd reports a loaded ad to the listener at once.
package com.yandex.mobile.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdEventListener adEventListener;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setBlockId(String blockId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdEventListener(AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adEventListener != null) {
            adEventListener.onAdLoaded();
        }
    }
}
