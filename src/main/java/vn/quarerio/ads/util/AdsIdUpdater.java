/*
 * A Runnable that stores DeviceInfo's advertising ID in AdsConfig; AdUtils.getAdvertisingID runs
 * it on a new thread.
 */
package vn.quarerio.ads.util;

import vn.quarerio.ads.config.AdsConfig;

final class AdsIdUpdater implements Runnable {

    final DeviceInfo idProvider;

    AdsIdUpdater(DeviceInfo idProvider) {
        this.idProvider = idProvider;
    }

    @Override
    public void run() {
        AdsConfig.getIntance().setAdsID(idProvider.getAdvertisingId());
    }

}
