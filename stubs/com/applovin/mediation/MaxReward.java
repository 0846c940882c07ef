/* Stand-in for the AppLovin MAX ad SDK (not rebuilt): no ad is ever ready. */
package com.applovin.mediation;

public interface MaxReward {
}
