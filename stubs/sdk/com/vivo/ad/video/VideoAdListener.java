// Stand-in for the vivo ad SDK (com.vivo.ad.video), which no registry serves: shows no video and reports it played and closed at once.
package com.vivo.ad.video;

public interface VideoAdListener {
    void onAdLoad();

    void onVideoStart();

    void onVideoCompletion();

    void onVideoClose();
}
