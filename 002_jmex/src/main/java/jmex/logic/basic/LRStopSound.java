/*
 * Reaction that stops the wrapped AudioNode through the environment's audio renderer, the
 * counterpart of LRPlaySound; with no renderer set it does nothing.
 */
package jmex.logic.basic;

import com.jme3.audio.AudioNode;
import com.jme3.audio.AudioRenderer;
import com.jme3.audio.AudioSource;

import jmex.logic.LogicEnvironment;
import jmex.logic.LogicParam;
import jmex.logic.LogicReaction;

/**
 * Reaction that conditionally stops (playing) a sound.
 * 
 */
public class LRStopSound extends LogicReaction {

    private final LogicParam<AudioNode> audioNode;

    /**
     * 
     * @param audioNode
     *            the sound to stop.
     */
    public LRStopSound(LogicParam<AudioNode> audioNode) {
        this.audioNode = audioNode;
    }

    @Override
    public void act(LogicEnvironment logics) {
        AudioRenderer audioRenderer = logics.getAudioRenderer();
        // Stopping only when the status is Playing means repeated calls from a trigger that fires
        // each update skip the renderer; a null renderer or node skips it too.
        if (audioRenderer != null && audioNode.value != null
                && audioNode.value.getStatus() == AudioSource.Status.Playing) {
            audioRenderer.stopSource(audioNode.value);
        }
    }
}
