// Stand-in for the Yandex Mobile Ads load error, which is not served to this build.
package com.yandex.mobile.ads;

public class AdRequestError {
}
