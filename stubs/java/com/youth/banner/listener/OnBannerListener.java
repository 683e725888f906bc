// Stand-in for com.youth.banner 1.4 (not on Maven Central): told the position of a tapped page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
