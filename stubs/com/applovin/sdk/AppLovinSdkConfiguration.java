// Stand-in for the ad SDK, which is not rebuilt here: the configuration handed to its init callback.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
