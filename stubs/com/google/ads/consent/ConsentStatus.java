// Stand-in for the ad-consent library's status; the order is the one ConsentStatusListener reads.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
