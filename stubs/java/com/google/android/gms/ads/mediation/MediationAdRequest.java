// Stand-in for Google Mobile Ads' MediationAdRequest (play-services-ads is not served by the registry):
// the targeting a mediation adapter is given with a request.
package com.google.android.gms.ads.mediation;

import android.location.Location;

import java.util.Date;
import java.util.Set;

public interface MediationAdRequest {
    int GENDER_UNKNOWN = 0;
    int GENDER_MALE = 1;
    int GENDER_FEMALE = 2;

    Date getBirthday();

    int getGender();

    Set<String> getKeywords();

    Location getLocation();
}
