/*
 * Drives Game in a real window through Apps. Each test starts a new Game, reads its private logic
 * environment by reflection, and lets two seconds pass so the player lands before anything is
 * checked. Input goes to that environment on the render thread, and Apps.input then waits two
 * frames so the rules and the scene have reacted before the asserts read them. The counters are
 * checked by drawing the expected text into a new image and comparing it with the HUD texture
 * pixel by pixel.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jme3.bullet.control.RigidBodyControl;
import com.jme3.input.KeyInput;
import com.jme3.input.event.InputEvent;
import com.jme3.input.event.KeyInputEvent;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.math.Vector3f;
import com.jme3.scene.Spatial;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

import jmex.logic.LogicEnvironment;
import jmex.ui.PaintablePicture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The target range in a real window, fed real input events.
 */
public class GameTest {

    private Game game;
    /**
     * The environment the game registered its rules in, so events fed to it reach exactly those
     * rules.
     */
    private LogicEnvironment logics;

    @Before
    public void start() throws Exception {
        // Apps.start returns only after the first frame has ended, so the private field is already
        // set when it is read.
        game = Apps.start(new Game());
        logics = Apps.field(game, "logics");
        // The player falls onto the floor.
        Apps.run(game, 2, null);
    }

    @After
    public void stop() {
        // With true, stop waits for the application to shut down before the next test starts a new
        // window.
        game.stop(true);
    }

    private void input(InputEvent event) throws Exception {
        Apps.input(game, logics, event);
    }

    private void click() throws Exception {
        // Button 0 at the centre of the 800x600 window, where the crosshair is; press and release
        // each wait two frames, so one click is one whole shot.
        input(new MouseButtonEvent(0, true, 400, 300));
        input(new MouseButtonEvent(0, false, 400, 300));
    }

    private Spatial player() {
        // The player is the root node's child named "camera".
        return game.getRootNode().getChild("camera");
    }

    /** Whether the counter at the given corner shows the text as Game draws it. */
    private boolean shows(final boolean left, String text) throws Exception {
        // Chosen on the render thread, where the GUI node changes: left picks the picture at x =
        // 0, otherwise the first picture elsewhere; with no match the result is null and reading
        // its texture throws.
        PaintablePicture counter = Apps.call(game, new Callable<PaintablePicture>() {
            public PaintablePicture call() {
                for (Spatial spatial : game.getGuiNode().getChildren()) {
                    if (spatial instanceof PaintablePicture && (spatial.getLocalTranslation().x == 0) == left) {
                        return (PaintablePicture) spatial;
                    }
                }
                return null;
            }
        });
        BufferedImage shown = counter.getPaintableTexture().getBufferedImage();
        // Same size, paint, font and baseline as the counter, on a transparent ARGB image; a
        // single differing pixel makes the result false, so this only matches if Game draws the
        // text exactly this way.
        BufferedImage expected = new BufferedImage(shown.getWidth(), shown.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = expected.createGraphics();
        graphics.setPaint(Color.LIGHT_GRAY);
        graphics.setFont(new Font("Serif", Font.BOLD, 25));
        graphics.drawString(text, 0, 25);
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                if (shown.getRGB(x, y) != expected.getRGB(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void startsOnTheFloorWithTheCountersAndTheCrosshair() throws Exception {
        assertNotNull(game.getRootNode().getChild("room").getControl(RigidBodyControl.class));
        // After two seconds of falling the player's centre rests at about 1.5 above the floor.
        assertEquals(1.5f, player().getWorldTranslation().y, 0.1f);
        assertEquals(player().getWorldTranslation().y + 4, game.getCamera().getLocation().y, 0.1f);
        assertTrue(shows(false, "COLPI: 10"));
        assertTrue(shows(true, "BERSAGLI: 1"));
        Spatial crosshair = game.getGuiNode().getChild("mirino");
        // The crosshair sits 16 pixels left of and below the window centre (400, 300).
        assertEquals(new Vector3f(400 - 16, 300 - 16, 0), crosshair.getLocalTranslation());
    }

    @Test
    public void walksWhereTheCameraLooks() throws Exception {
        // With the start view, holding W for 0.3 s moves the player towards -z only, so x stays at
        // 0.
        input(new KeyInputEvent(KeyInput.KEY_W, 'w', true, false));
        Apps.run(game, 0.3, null);
        input(new KeyInputEvent(KeyInput.KEY_W, 'w', false, false));
        Vector3f stopped = player().getWorldTranslation().clone();
        assertTrue(stopped.z < -1);
        assertEquals(0, stopped.x, 0.01f);
        // Another 0.3 s after the release must leave z unchanged: the walk ends with the key.
        Apps.run(game, 0.3, null);
        assertEquals(stopped.z, player().getWorldTranslation().z, 0.01f);
        assertEquals(player().getWorldTranslation().y + 4, game.getCamera().getLocation().y, 0.1f);
    }

    @Test
    public void aShotTakesARoundAndTheTargetItHits() throws Exception {
        // One click uses a round (10 to 9) and removes "target1", which takes the target counter
        // from 1 to 0.
        click();
        assertTrue(shows(false, "COLPI: 9"));
        assertTrue(shows(true, "BERSAGLI: 0"));
        assertNull(game.getRootNode().getChild("target1"));

        for (int i = 0; i < 9; i++) {
            click();
        }
        assertTrue(shows(false, "COLPI: 0"));
        // The eleventh click finds no rounds, so the counter stays at 0 rather than going below
        // it.
        click();
        assertTrue(shows(false, "COLPI: 0"));
    }

    @Test
    public void walkingIntoAnAmmoBoxTakesIt() throws Exception {
        // S stays held for the rest of the test; the run ends as soon as "powerup.ammo1" leaves
        // the scene, or after 3 s.
        input(new KeyInputEvent(KeyInput.KEY_S, 's', true, false));
        Apps.run(game, 3, new Callable<Boolean>() {
            public Boolean call() {
                return game.getRootNode().getChild("powerup.ammo1") == null;
            }
        });
        assertNull(game.getRootNode().getChild("powerup.ammo1"));
        // Taking the box adds one round: 10 becomes 11.
        assertTrue(shows(false, "COLPI: 11"));
    }
}
