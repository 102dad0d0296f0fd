/*
 * Failure reasons; AdsView itself reports INTERNAL_ERROR for a missing refcode.
 */
package vn.quarerio.ads;

/**
 * Why an Ads request failed, as handed to AdsListener.onAdsFailedToLoad.
 */
public enum ErrorCode {
	INTERNAL_ERROR, INVALID_REQUEST, NO_FILL, NETWORK_ERROR
}
