// Stand-in for the AdMarvel SDK's AdMarvelAd, one received ad (the SDK is not served by the registry).
package com.admarvel.android.ads;

public class AdMarvelAd {
}
