/*
 * Holds the targeting that AdsView turns into query parameters; age and gender start at 0, and
 * getExtParams returns the stored map itself, so callers add entries straight into it.
 */
package vn.quarerio.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * The targeting of an ad request: age, gender and extra parameters.
 */
public class AdsRequest {

	private Integer age = 0;
	private Integer gender = 0;
	private Map<String, String> extParams = new HashMap<String, String>();

	public Integer getAge() {
		return age;
	}

	public Integer getGender() {
		return gender;
	}

	public Map<String, String> getExtParams() {
		return extParams;
	}
}
