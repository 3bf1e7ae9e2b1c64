/*
 * Drives Main in a real window the same way. Startup runs with standard output captured, so the
 * scene listing Main prints can be checked, then the private logic environment is read and the
 * player gets two seconds to land. Main's state is read straight from its private LogicParam
 * fields by name, and the sounds through the AudioNodes those params hold, so the tests see what
 * the rules computed. look turns the camera on the render thread before the frames that the
 * following input or run lets pass.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jme3.audio.AudioKey;
import com.jme3.audio.AudioNode;
import com.jme3.audio.AudioSource;
import com.jme3.bullet.control.CharacterControl;
import com.jme3.bullet.control.RigidBodyControl;
import com.jme3.effect.Particle;
import com.jme3.effect.ParticleEmitter;
import com.jme3.input.KeyInput;
import com.jme3.input.event.InputEvent;
import com.jme3.input.event.KeyInputEvent;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.math.Vector3f;
import com.jme3.scene.Spatial;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import jmex.logic.LogicEnvironment;
import jmex.logic.LogicParam;
import jmex.ui.PaintablePicture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The walk-and-fire demo in a real window, fed real input events.
 */
public class MainTest {

    /**
     * Holds only what is printed before Apps.start returns, that is up to the end of the first
     * frame.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private Main main;
    private LogicEnvironment logics;

    @Before
    public void start() throws Exception {
        PrintStream out = System.out;
        // Autoflush makes every println reach the buffer at once; the finally restores the real
        // output even if startup throws.
        System.setOut(new PrintStream(printed, true));
        try {
            main = Apps.start(new Main());
        } finally {
            System.setOut(out);
        }
        logics = Apps.field(main, "logics");
        // The player falls onto the level.
        Apps.run(main, 2, null);
    }

    @After
    public void stop() {
        main.stop(true);
    }

    private void input(InputEvent event) throws Exception {
        Apps.input(main, logics, event);
    }

    private <T> T value(String param) throws Exception {
        // The string is the name of a private field of Main, such as "MOVE"; its value is read as
        // it is at that moment.
        LogicParam<T> logicParam = Apps.field(main, param);
        return logicParam.value;
    }

    private AudioSource.Status status(String sound) throws Exception {
        // The status is that of whichever node the param holds now, which changes when the weapon
        // is switched.
        return this.<AudioNode> value(sound).getStatus();
    }

    private void look(final Vector3f direction) throws Exception {
        Apps.call(main, new Callable<Object>() {
            public Object call() {
                // normalize returns a new vector, so the caller's direction is left as it is.
                main.getCamera().lookAtDirection(direction.normalize(), Vector3f.UNIT_Y);
                return direction;
            }
        });
    }

    @Test
    public void startsOnTheLevelWithTheAimAndTheEngineSound() throws Exception {
        assertNotNull(main.getRootNode().getChild("Scene").getControl(RigidBodyControl.class));
        Spatial player = main.getRootNode().getChild("player");
        assertNotNull(player.getControl(CharacterControl.class));
        assertEquals(2.5f, player.getWorldTranslation().y, 0.1f);
        PaintablePicture aim = null;
        // The last PaintablePicture in the GUI node is taken as the aim; with none, aim stays null
        // and the next assert throws.
        for (Spatial spatial : main.getGuiNode().getChildren()) {
            if (spatial instanceof PaintablePicture) {
                aim = (PaintablePicture) spatial;
            }
        }
        // The aim is 32 pixels left of and below the window centre.
        assertEquals(new Vector3f(400 - 32, 300 - 32, 0), aim.getLocalTranslation());
        assertEquals(AudioSource.Status.Playing, status("ENGINE_SOUND"));
        // The captured listing has one line per spatial, in the form "class -> name".
        assertTrue(printed.toString().contains("class com.jme3.scene.Node -> player"));
        assertTrue(printed.toString().contains("class com.jme3.scene.Geometry -> Cube"));
    }

    @Test
    public void walkingPlaysTheWalkSoundAndBouncesUntilThePlayerStops() throws Exception {
        Spatial player = main.getRootNode().getChild("player");
        float z = player.getWorldTranslation().z;
        input(new KeyInputEvent(KeyInput.KEY_W, 'w', true, false));
        // MOVE is already 1 after the two frames that Apps.input waits.
        assertEquals(Integer.valueOf(1), value("MOVE"));
        Apps.run(main, 0.5, null);
        // Half a second of walking must take the player more than 0.1 towards -z.
        assertTrue(player.getWorldTranslation().z < z - 0.1f);
        assertEquals(AudioSource.Status.Playing, status("WALK_SOUND"));
        assertEquals(Boolean.TRUE, value("PLAYER_WALKING"));
        assertTrue(this.<Float> value("WALK_BOUNCE_ALPHA") != 0);

        input(new KeyInputEvent(KeyInput.KEY_W, 'w', false, false));
        // MOVE drops at once, but PLAYER_WALKING only goes false once the player has actually
        // stopped, hence the wait below.
        assertEquals(Integer.valueOf(0), value("MOVE"));
        // The physics lets the standing capsule bob a little, which may keep it moving for a while.
        Apps.run(main, 5, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !MainTest.this.<Boolean> value("PLAYER_WALKING");
            }
        });
        assertEquals(AudioSource.Status.Stopped, status("WALK_SOUND"));
        assertEquals(Boolean.FALSE, value("PLAYER_WALKING"));
        // Once the walk ends, the sound is stopped and the bounce alpha is reset to exactly 0.
        assertEquals(Float.valueOf(0), value("WALK_BOUNCE_ALPHA"));

        input(new KeyInputEvent(KeyInput.KEY_A, 'a', true, false));
        assertEquals(Integer.valueOf(1), value("STRAFE"));
        // A sideways press starts the walk sound again within two frames.
        assertEquals(AudioSource.Status.Playing, status("WALK_SOUND"));
        input(new KeyInputEvent(KeyInput.KEY_A, 'a', false, false));
        assertEquals(Integer.valueOf(0), value("STRAFE"));
    }

    @Test
    public void firingLoopsTheGunAndPutsSmokeWhereTheShotLands() throws Exception {
        // Main's private particle emitter, used as the smoke at the point of impact.
        final ParticleEmitter smoke = Apps.field(main, "emitter");
        // Forward and 45 degrees down, so the shot hits the floor ahead.
        look(new Vector3f(0, -1, -1));
        // A press only: the trigger stays held until the release further down.
        input(new MouseButtonEvent(0, true, 400, 300));
        Apps.run(main, 0.3, null);
        assertEquals(AudioSource.Status.Playing, status("GUN_SOUND"));
        assertTrue(smoke.isEnabled());
        // While the shot lands, the emitter spawns 20 particles a second.
        assertEquals(20f, smoke.getParticlesPerSec(), 0);
        // The eye is 4 above the player, so the shot lands about 6.5 ahead on the floor.
        assertEquals(0f, smoke.getLocalTranslation().y, 0.01f);
        assertEquals(-6.5f, smoke.getLocalTranslation().z, 0.3f);
        assertTrue(smoke.getNumVisibleParticles() > 0);
        assertTrue(this.<Float> value("FIRE_BOUNCE_ALPHA") != 0);

        // 45 degrees up, so the shot no longer hits anything.
        look(new Vector3f(0, 1, -1));
        Apps.run(main, 0.2, null);
        // Each frame of the miss kills the smoke; the emitter may spawn a puff after that, so only
        // particles younger than the miss may be left.
        assertTrue(Apps.call(main, new Callable<Boolean>() {
            public Boolean call() {
                for (Particle particle : smoke.getParticles()) {
                    // A live particle that has aged more than 0.1 s was spawned before the miss
                    // and should have been killed by it.
                    if (particle.life > 0 && particle.startlife - particle.life > 0.1f) {
                        return false;
                    }
                }
                return true;
            }
        }));

        input(new MouseButtonEvent(0, false, 400, 300));
        // The release stops the gun sound and turns emission off within the two frames Apps.input
        // waits.
        assertEquals(AudioSource.Status.Stopped, status("GUN_SOUND"));
        assertEquals(0f, smoke.getParticlesPerSec(), 0);
    }

    @Test
    public void keysOneAndTwoSwitchTheWeapon() throws Exception {
        AudioNode first = value("GUN_SOUND");
        input(new MouseButtonEvent(0, true, 400, 300));
        // Key 1 while firing stops the node that was playing and puts a different node in
        // GUN_SOUND.
        input(new KeyInputEvent(KeyInput.KEY_1, '1', true, false));
        assertEquals(AudioSource.Status.Stopped, first.getStatus());
        AudioNode second = value("GUN_SOUND");
        assertNotSame(first, second);
        // The sound's asset key is read from the AudioNode's private field "audioKey".
        assertEquals("machinegun2.wav", Apps.<AudioKey> field(second, "audioKey").getName());
        assertEquals(Float.valueOf(50), value("FIRE_BOUNCE_SPEED"));

        input(new KeyInputEvent(KeyInput.KEY_2, '2', true, false));
        // assertSame shows that key 2 brings back the very node held before the switch.
        assertSame(first, value("GUN_SOUND"));
        assertEquals(Float.valueOf(25), value("FIRE_BOUNCE_SPEED"));
    }
}
