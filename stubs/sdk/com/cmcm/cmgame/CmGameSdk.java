// Stand-in for the cmgame game box SDK (com.cmcm.cmgame), which no registry serves: lists no games and reports a play time when a game is started.
package com.cmcm.cmgame;

import android.os.Handler;
import android.os.Looper;

import com.cmcm.cmgame.view.CmGameTopView;

public final class CmGameSdk {
    private static final int PLAY_TIME_SECONDS = 60;
    private static IAppCallback clickListener;
    private static IGamePlayTimeCallback playTimeListener;

    public static void setGameClickCallback(IAppCallback listener) {
        clickListener = listener;
    }

    public static void setGamePlayTimeCallback(IGamePlayTimeCallback listener) {
        playTimeListener = listener;
    }

    public static void setMoveView(CmGameTopView view) {
    }

    public static void startH5Game(final String gameId) {
        if (clickListener != null) {
            // The game id is passed as the game name as well.
            clickListener.gameClickCallback(gameId, gameId);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (playTimeListener != null) {
                playTimeListener.gamePlayTimeCallback(gameId, PLAY_TIME_SECONDS);
            }
        });
    }

    public static void removeGameAccountCallback() {
    }

    public static void removeGameAdCallback() {
    }

    public static void removeGameClickCallback() {
        clickListener = null;
    }

    public static void removeGamePlayTimeCallback() {
        playTimeListener = null;
    }
}
