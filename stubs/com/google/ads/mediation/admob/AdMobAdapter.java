// Stand-in for the ad service's mediation adapter class, which only names the network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
