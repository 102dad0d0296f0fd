/*
 * Holds a reference to one AdWebView; the code shown gives it no other behaviour.
 */
package vn.quarerio.ads.web;

class Holder {
    final AdWebView owner;

    Holder(AdWebView owner) {
        super();
        this.owner = owner;
    }
}
