// Stand-in for the Yandex Mobile Ads banner size, which is not served to this build.
package com.yandex.mobile.ads;

public class AdSize {

    public static final AdSize BANNER_320x50 = new AdSize();
}
