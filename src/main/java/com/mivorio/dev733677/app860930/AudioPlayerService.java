/*
 * Only the State enum lives here: it names player states and carries no behaviour.
 */
package com.mivorio.dev733677.app860930;

/**
 * The states an audio player reports. Nothing in this app plays audio.
 */
public class AudioPlayerService {
    public enum State {
        Preparing, Paused, Stopped, Playing
    }
}
