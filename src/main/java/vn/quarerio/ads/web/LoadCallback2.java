package vn.quarerio.ads.web;

import vn.quarerio.ads.ErrorCode;

public interface LoadCallback2 {
    void onDone();

    void onFail(ErrorCode errorCode);
}
