// Stand-in for the cmgame game box SDK (com.cmcm.cmgame), which no registry serves: lists no games and reports a play time when a game is started.
package com.cmcm.cmgame.view;

public class CmGameTopView {
}
