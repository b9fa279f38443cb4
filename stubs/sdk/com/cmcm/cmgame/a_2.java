// Stand-in for the cmgame game box SDK (com.cmcm.cmgame), which no registry serves: lists no games and reports a play time when a game is started.
package com.cmcm.cmgame;

import android.os.Handler;
import android.os.Looper;

public final class a_2 {
    private static final int PLAY_TIME_SECONDS = 60;
    private static b_2 clickListener;
    private static g_2 playTimeListener;

    public static void a(b_2 listener) {
        clickListener = listener;
    }

    public static void a(g_2 listener) {
        playTimeListener = listener;
    }

    public static void a(com.cmcm.cmgame.view.a_2 listener) {
    }

    public static void b(final String gameId) {
        if (clickListener != null) {
            clickListener.a(gameId, gameId);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (playTimeListener != null) {
                playTimeListener.a(gameId, PLAY_TIME_SECONDS);
            }
        });
    }

    public static void j() {
    }

    public static void k() {
    }

    public static void l() {
        clickListener = null;
    }

    public static void m() {
        playTimeListener = null;
    }
}
