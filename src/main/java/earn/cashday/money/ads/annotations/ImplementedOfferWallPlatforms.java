/*
 * Defines integer codes 0 to 4 for offer wall platforms; OFFER_WALL_PLATFORMS_COUNT equals the
 * number of codes before it.
 */
package earn.cashday.money.ads.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention keeps this annotation out of class files.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ImplementedOfferWallPlatforms {
    int FYBER_OFFER_WALL = 0;
    int ADS_CENT_OFFER_WALL = 1;
    int AD_TRIAL = 2;
    int OFFER_TORO = 3;
    int SUPER_REWARDS = 4;
    int OFFER_WALL_PLATFORMS_COUNT = 5;
}
