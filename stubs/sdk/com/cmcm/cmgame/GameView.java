// Stand-in for the cmgame game box SDK (com.cmcm.cmgame), which no registry serves: lists no games and reports a play time when a game is started.
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GameView extends FrameLayout {
    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void inflate(Activity activity) {
    }
}
