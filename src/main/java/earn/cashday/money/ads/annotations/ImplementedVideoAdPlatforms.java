/*
 * Defines integer codes 0 to 2 for video ad platforms; VIDEO_AD_PLATFORMS_COUNT equals their
 * number.
 */
package earn.cashday.money.ads.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ImplementedVideoAdPlatforms {
    int AD_COLONY = 0;
    int FYBER_REWARDED_VIDEO = 1;
    int FACEBOOK = 2;
    int VIDEO_AD_PLATFORMS_COUNT = 3;
}
