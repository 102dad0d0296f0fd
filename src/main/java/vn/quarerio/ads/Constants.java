/*
 * Shared message text; AdsView logs MISSING_REFCODE when no refcode is configured.
 */
package vn.quarerio.ads;

public class Constants {

	public static final String MISSING_REFCODE = "No refcode in the SDK settings";
}
