// Stand-in for the ad SDK, which is not rebuilt here: why an ad failed to load.
package com.applovin.mediation;

public class MaxError {
}
