package com.velnemex.rtgapp.receiver;

/**
 * Broadcast actions of the player: sent by RadioPlayerService, and sent to it by MainActivity.play.
 */
public class Action {
    public static final String ACTION_PLAY = "com.velnemex.rtgapp.action.PLAY";
    public static final String ACTION_PAUSE = "com.velnemex.rtgapp.action.PAUSE";
}
