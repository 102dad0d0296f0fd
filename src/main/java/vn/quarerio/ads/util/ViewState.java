/*
 * States of a BannerView's title strip; it starts HIDDEN.
 */
package vn.quarerio.ads.util;

public enum ViewState {
	VISIBLE, HIDDEN, UNSUCCESS
}
