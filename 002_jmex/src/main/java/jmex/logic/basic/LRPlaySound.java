/*
 * Reaction that starts the wrapped AudioNode through the environment's audio renderer, which
 * LogicEnvironment.install takes from the application; with no renderer set it does nothing.
 */
package jmex.logic.basic;

import com.jme3.audio.AudioNode;
import com.jme3.audio.AudioRenderer;
import com.jme3.audio.AudioSource;

import jmex.logic.LogicEnvironment;
import jmex.logic.LogicParam;
import jmex.logic.LogicReaction;

/**
 * Reaction that conditionally starts playing a sound.
 * 
 */
public class LRPlaySound extends LogicReaction {

    private final LogicParam<AudioNode> audioNode;

    /**
     * 
     * @param audioNode
     *            the sound to play.
     */
    public LRPlaySound(LogicParam<AudioNode> audioNode) {
        this.audioNode = audioNode;
    }

    @Override
    public void act(LogicEnvironment logics) {
        AudioRenderer audioRenderer = logics.getAudioRenderer();
        // The status test keeps a trigger that fires every update from restarting a sound that is
        // already playing; a null renderer or node skips the call.
        if (audioRenderer != null
                && audioNode.value != null
                && audioNode.value.getStatus() != AudioSource.Status.Playing) {
            audioRenderer.playSource(audioNode.value);
        }
    }

}
