// Stand-in for Banner's OnBannerListener: a tap on the page at the given 0-based position.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
