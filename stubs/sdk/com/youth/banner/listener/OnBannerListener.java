// Stand-in for the youth banner library (com.youth.banner), which no registry serves: a small image pager.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
