package com.taotao.voicechange.core.changevoice;

/**
 * The effect of a voice: the type ChangeSound renders (0 original ... 13 slow).
 */
public class VoiceParams {
    private final int type;

    /**
     * type is not range-checked here; ChangeSound receives it as given.
     */
    public VoiceParams(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
