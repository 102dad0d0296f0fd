/*
 * Outcome of a page load: onDone on success, onFail with an ErrorCode otherwise.
 */
package vn.quarerio.ads.web;

import vn.quarerio.ads.ErrorCode;

public interface LoadCallback {
    void onDone();

    void onFail(ErrorCode errorCode);
}
