// Stand-in for the ad SDK, which is not rebuilt here: a loaded ad (none loads, as no ad network is reached).
package com.applovin.mediation;

public interface MaxAd {
}
