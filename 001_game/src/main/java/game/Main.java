/*
 * Runs a first-person game on jMonkeyEngine. simpleInitApp builds the level, player physics,
 * crosshair, sounds and a smoke emitter, then wires input conditions to reactions in a
 * LogicEnvironment. Those reactions only write shared LogicParam values such as MOVE, STRAFE,
 * PLAYER_FIRING and the bounce alphas. simpleUpdate runs the environment first, then reads those
 * values to steer the character, pin the camera to the player with walk and recoil offsets, and
 * cast a shooting ray through ShootingUtilities. All LogicParam fields exist before simpleInitApp
 * runs, so initialization only fills in their values and adds triggers.
 */
package game;

import com.jme3.app.SimpleApplication;
import com.jme3.asset.plugins.ClasspathLocator;
import com.jme3.audio.AudioNode;
import com.jme3.bullet.BulletAppState;
import com.jme3.bullet.collision.shapes.CapsuleCollisionShape;
import com.jme3.bullet.control.CharacterControl;
import com.jme3.bullet.control.RigidBodyControl;
import com.jme3.effect.shapes.EmitterSphereShape;
import com.jme3.effect.ParticleEmitter;
import com.jme3.effect.ParticleMesh;
import com.jme3.input.KeyInput;
import com.jme3.light.PointLight;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.awt.Graphics2D;

import javax.swing.ImageIcon;

import seldebex.BlenderFileLoader;

import jmex.logic.LogicCondition;
import jmex.logic.LogicEnvironment;
import jmex.logic.LogicParam;
import jmex.logic.LogicReaction;
import jmex.logic.MouseState;
import jmex.logic.basic.LCEquals;
import jmex.logic.basic.LCKeyPressed;
import jmex.logic.basic.LCKeyReleased;
import jmex.logic.basic.LCMousePressed;
import jmex.logic.basic.LCMouseReleased;
import jmex.logic.basic.LCSpatialStartsMoving;
import jmex.logic.basic.LCSpatialStopsMoving;
import jmex.logic.basic.LRComputeAlpha;
import jmex.logic.basic.LRPlaySound;
import jmex.logic.basic.LRSetValue;
import jmex.logic.basic.LRStopSound;
import jmex.scenegraph.SceneGraphUtils;
import jmex.ui.PaintablePicture;

/**
 * Application subclass whose field initializers build the input logic graph; start() hands control
 * to the engine, which calls simpleInitApp once and then simpleUpdate every frame.
 */
public class Main extends SimpleApplication {

    public static void main(String[] args) {
        Main main = new Main();
        main.start();
    }
    /**
     * Bullet character driving the player node; it is created in simpleInitApp, so simpleUpdate
     * relies on initialization having run first.
     */
    private CharacterControl playerChar;
    private float move, strafe;
    /**
     * Reused every frame, first to hold the walk vector in camera space and then in world space,
     * so no vector is allocated per frame.
     */
    private final Vector3f walkDirection = new Vector3f();
    /**
     * Scale applied to the walk vector before it reaches the character; a single forward key gives
     * a vector of length 0.01.
     */
    private float walkSpeed = 0.01f;

    @Override
    public void simpleInitApp() {
        setDisplayStatView(false);

        flyCam.setMoveSpeed(5.0f);

        Material mat;

        // Holds at most 200 particles; because each lives 5 to 10 seconds with no gravity or
        // velocity, smoke lingers at the hit point after emission stops.
        emitter = new ParticleEmitter("Emitter", ParticleMesh.Type.Triangle, 200);
        emitter.setShape(new EmitterSphereShape(Vector3f.ZERO, 1.0f));
        emitter.setGravity(0, 0, 0);
        emitter.setLowLife(5.0f);
        emitter.setHighLife(10.0f);
        emitter.setInitialVelocity(Vector3f.ZERO);
        // Smoke.png is read as 15 frames laid out along X.
        emitter.setImagesX(15);

        mat = new Material(assetManager, "Common/MatDefs/Misc/Particle.j3md");
        mat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);

        mat.setTexture("Texture", assetManager.loadTexture("res/Smoke.png"));
        emitter.setMaterial(mat);
        // Stays disabled until simpleUpdate enables it at the first hit point.
        emitter.setEnabled(false);
        rootNode.attachChild(emitter);

        // Paints the crosshair image into a 64 by 64 texture and calls update() once painting is
        // done.
        PaintablePicture aim = PaintablePicture.newInstance(assetManager, 64, 64);
        Graphics2D g = aim.getPaintableTexture().getGraphics();
        g.drawImage(new ImageIcon(Main.class.getResource("/res/aim001.png")).getImage(), 0, 0, null);
        aim.getPaintableTexture().update();

        // Centers the crosshair on screen; on an 800 by 600 window the 64-pixel image sits at
        // (368, 268).
        aim.setLocalTranslation(
                cam.getWidth() / 2 - aim.getPaintableTexture().getWidth() / 2,
                cam.getHeight() / 2 - aim.getPaintableTexture().getHeight() / 2,
                0);
        guiNode.attachChild(aim);

        // The logic environment receives raw key and mouse events straight from the input manager.
        inputManager.addRawInputListener(logics);

        flyCam.setRotationSpeed(0.5f);

        // Lets .blend models load through BlenderFileLoader and resolves asset names against res
        // on the classpath, which is how the bare file names below are found.
        assetManager.registerLoader(BlenderFileLoader.class, "blend");
        assetManager.registerLocator("res", ClasspathLocator.class);

        AudioNode mgiSound = new AudioNode(assetManager, "mgi.wav");
        AudioNode stiSound = new AudioNode(assetManager, "sti.wav");
        // The false argument marks these loops as non-streamed, fully buffered sources.
        AudioNode weapon001Loop = new AudioNode(assetManager, "bang001.wav", false);
        AudioNode weapon002Loop = new AudioNode(assetManager, "machinegun2.wav", false);
        AudioNode engine001Loop = new AudioNode(assetManager, "engine.wav", false);
        AudioNode walk001Loop = new AudioNode(assetManager, "walk002.wav", false);

        engine001Loop.setLooping(true);  // activate continuous playing
        weapon001Loop.setLooping(true);  // activate continuous playing
        weapon002Loop.setLooping(true);  // activate continuous playing
        walk001Loop.setLooping(true);  // activate continuous playing
        weapon001Loop.setVolume(1.5f);
        weapon002Loop.setVolume(1.0f);
        engine001Loop.setVolume(0.25f);

        // Publishes the loops through LogicParams for the sound reactions; GUN_SOUND is swapped
        // later by keys 1 and 2.
        ENGINE_SOUND.value = engine001Loop;
        GUN_SOUND.value = weapon001Loop;
        WALK_SOUND.value = walk001Loop;

        PointLight light = new PointLight();
        light.setColor(ColorRGBA.White.clone());
        light.setPosition(new Vector3f(0, 100, 0));

        Spatial level = assetManager.loadModel("level001.blend");

        rootNode.attachChild(level);
        rootNode.addLight(light);

        Node playerNode = new Node("player");
        playerNode.setLocalTranslation(0.0f, 10.0f, 0.0f);
        rootNode.attachChild(playerNode);

        BulletAppState bullet = new BulletAppState();
        stateManager.attach(bullet);
        // Capsule of radius 1 and height 3 with a step height of 0.1.
        playerChar = new CharacterControl(new CapsuleCollisionShape(1.0f, 3.0f), 0.1f);
        playerChar.setPhysicsLocation(new Vector3f(0, 5, 0));

        playerNode.addControl(playerChar);
        bullet.getPhysicsSpace().add(playerChar);

        // Mass 0 makes the level a static Bullet body, so the player collides with it without the
        // level falling.
        RigidBodyControl terrainControl = new RigidBodyControl(0.0f);
        level.addControl(terrainControl);
        bullet.getPhysicsSpace().add(terrainControl);

        // Replaces the placeholder node the field started with, so movement conditions and
        // simpleUpdate follow the real player.
        PLAYER_NODE.value = playerNode;

        logics.setAudioRenderer(audioRenderer);

        // W and S set MOVE to 1 or -1 and releasing either clears it, so releasing S while W is
        // still held also stops forward motion.
        logics.addTrigger(KEY_FORWARD_PRESSED, SET_MOVE_DIRECTION_FORTH);
        logics.addTrigger(KEY_BACKWARD_PRESSED, SET_MOVE_DIRECTION_BACK);
        logics.addTrigger(KEY_FORWARD_RELEASED.or(KEY_BACKWARD_RELEASED), CLEAR_MOVE_DIRECTION);
        // Strafing starts the walk sound at once, besides the movement-based trigger below.
        logics.addTrigger(KEY_LEFT_PRESSED, SET_STRAFE_DIRECTION_LEFT.and(PLAY_WALK_SOUND));
        logics.addTrigger(KEY_RIGHT_PRESSED, SET_STRAFE_DIRECTION_RIGHT.and(PLAY_WALK_SOUND));
        logics.addTrigger(KEY_LEFT_RELEASED.or(KEY_RIGHT_RELEASED), CLEAR_STRAFE_DIRECTION);

        // Left mouse starts the current GUN_SOUND loop and raises PLAYER_FIRING, which
        // simpleUpdate reads to cast rays; release undoes both.
        logics.addTrigger(FIRE_BUTTON_PRESSED, PLAY_WEAPON_SOUND.and(new LRSetValue(PLAYER_FIRING, LogicParam.wrap(true))));
        logics.addTrigger(FIRE_BUTTON_RELEASED, STOP_WEAPON_SOUND.and(new LRSetValue(PLAYER_FIRING, LogicParam.wrap(false))));

        // Walking state follows the player node's actual movement, with 0.01 passed as the
        // threshold; stopping also resets WALK_BOUNCE_ALPHA to 0 so the camera returns to its base
        // height of 4.
        logics.addTrigger(new LCSpatialStartsMoving(PLAYER_NODE, LogicParam.wrap(0.01f)), PLAY_WALK_SOUND.and(SET_PLAYER_IS_WALKING));
        logics.addTrigger(new LCSpatialStopsMoving(PLAYER_NODE, LogicParam.wrap(0.01f)), STOP_WALK_SOUND.and(SET_PLAYER_IS_NOT_WALKING).and(new LRSetValue(WALK_BOUNCE_ALPHA, LogicParam.wrap(0.0f))));

        // Each bounce alpha is computed under the condition that its flag is true, using
        // WALK_BOUNCE_SPEED or FIRE_BOUNCE_SPEED.
        logics.addTrigger(new LCEquals(PLAYER_WALKING, LogicParam.wrap(true)), COMPUTE_WALK_BOUNCE_ALPHA);
        logics.addTrigger(new LCEquals(PLAYER_FIRING, LogicParam.wrap(true)), COMPUTE_FIRE_BOUNCE_ALPHA);

        // Key 1 plays a switch sound, stops the loop currently in GUN_SOUND and only then replaces
        // it with the machine-gun loop, so the stop targets the outgoing loop; the fire bounce
        // speed becomes 50.
        logics.addTrigger(new LCKeyPressed(LogicParam.wrap(KeyInput.KEY_1)), new LRPlaySound(LogicParam.wrap(mgiSound))
                .and(new LRStopSound(GUN_SOUND))
                .and(new LRSetValue(GUN_SOUND, LogicParam.wrap(weapon002Loop)))
                .and(new LRSetValue(FIRE_BOUNCE_SPEED, LogicParam.wrap(50.0f))));
        // Key 2 mirrors key 1, restoring the first weapon loop and a fire bounce speed of 25.
        logics.addTrigger(new LCKeyPressed(LogicParam.wrap(KeyInput.KEY_2)), new LRPlaySound(LogicParam.wrap(stiSound))
                .and(new LRStopSound(GUN_SOUND))
                .and(new LRSetValue(GUN_SOUND, LogicParam.wrap(weapon001Loop)))
                .and(new LRSetValue(FIRE_BOUNCE_SPEED, LogicParam.wrap(25.0f))));

        audioRenderer.playSource(engine001Loop); // play continuously!

        // Prints the class and name of each spatial visited under rootNode.
        SceneGraphUtils.foreach(rootNode, new SceneGraphUtils.SpatialTask() {
            @Override
            public boolean apply(Spatial s) {
                System.out.println(s.getClass() + " -> " + s.getName());
                return true;
            }
        });


    }
    /**
     * Holds every trigger added in simpleInitApp and evaluates them when simpleUpdate calls
     * update.
     */
    private final LogicEnvironment logics = new LogicEnvironment();
    /**
     * Conditions and reactions are built from these holders, which is why simpleInitApp only has
     * to set their values.
     */
    private final LogicParam<AudioNode> ENGINE_SOUND = new LogicParam<AudioNode>(null);
    private final LogicParam<AudioNode> GUN_SOUND = new LogicParam<AudioNode>(null);
    private final LogicParam<AudioNode> WALK_SOUND = new LogicParam<AudioNode>(null);
    /**
     * Placeholder until simpleInitApp stores the real player node.
     */
    private final LogicParam<Spatial> PLAYER_NODE = new LogicParam<Spatial>(new Node("player"));
    /**
     * Bindings for W, S, A, D and the left mouse button; changing one here changes every condition
     * built from it.
     */
    private final LogicParam<Integer> KEY_FORWARD = LogicParam.wrap(KeyInput.KEY_W);
    private final LogicParam<Integer> KEY_BACKWARD = LogicParam.wrap(KeyInput.KEY_S);
    private final LogicParam<Integer> KEY_LEFT = LogicParam.wrap(KeyInput.KEY_A);
    private final LogicParam<Integer> KEY_RIGHT = LogicParam.wrap(KeyInput.KEY_D);
    private final LogicParam<MouseState.MouseButton> FIRE_BUTTON = LogicParam.wrap(MouseState.MouseButton.LEFT);
    private final LogicCondition KEY_FORWARD_PRESSED = new LCKeyPressed(KEY_FORWARD);
    private final LogicCondition KEY_BACKWARD_PRESSED = new LCKeyPressed(KEY_BACKWARD);
    private final LogicCondition KEY_FORWARD_RELEASED = new LCKeyReleased(KEY_FORWARD);
    private final LogicCondition KEY_BACKWARD_RELEASED = new LCKeyReleased(KEY_BACKWARD);
    private final LogicCondition FIRE_BUTTON_PRESSED = new LCMousePressed(FIRE_BUTTON);
    private final LogicCondition FIRE_BUTTON_RELEASED = new LCMouseReleased(FIRE_BUTTON);
    private final LogicCondition KEY_LEFT_PRESSED = new LCKeyPressed(KEY_LEFT);
    private final LogicCondition KEY_LEFT_RELEASED = new LCKeyReleased(KEY_LEFT);
    private final LogicCondition KEY_RIGHT_PRESSED = new LCKeyPressed(KEY_RIGHT);
    private final LogicCondition KEY_RIGHT_RELEASED = new LCKeyReleased(KEY_RIGHT);
    /**
     * MOVE and STRAFE hold -1, 0 or 1 and become Z and X of the walk vector; left is +1 because
     * the camera rotation maps local +X onto its left axis.
     */
    private final LogicParam<Integer> MOVE = LogicParam.wrap(0);
    private final LogicParam<Integer> STRAFE = LogicParam.wrap(0);
    private final LogicReaction SET_MOVE_DIRECTION_FORTH = new LRSetValue(MOVE, LogicParam.wrap(1));
    private final LogicReaction SET_MOVE_DIRECTION_BACK = new LRSetValue(MOVE, LogicParam.wrap(-1));
    private final LogicReaction SET_STRAFE_DIRECTION_LEFT = new LRSetValue(STRAFE, LogicParam.wrap(1));
    private final LogicReaction SET_STRAFE_DIRECTION_RIGHT = new LRSetValue(STRAFE, LogicParam.wrap(-1));
    private final LogicReaction CLEAR_STRAFE_DIRECTION = new LRSetValue(STRAFE, LogicParam.wrap(0));
    private final LogicReaction CLEAR_MOVE_DIRECTION = new LRSetValue(MOVE, LogicParam.wrap(0));
    private final LogicReaction PLAY_WEAPON_SOUND = new LRPlaySound(GUN_SOUND);
    private final LogicReaction STOP_WEAPON_SOUND = new LRStopSound(GUN_SOUND);
    private final LogicReaction PLAY_WALK_SOUND = new LRPlaySound(WALK_SOUND);
    private final LogicReaction STOP_WALK_SOUND = new LRStopSound(WALK_SOUND);
    private final LogicParam<Boolean> PLAYER_WALKING = new LogicParam<Boolean>(false);
    private final LogicParam<Boolean> PLAYER_FIRING = new LogicParam<Boolean>(false);
    private final LogicReaction SET_PLAYER_IS_WALKING = new LRSetValue(PLAYER_WALKING, LogicParam.wrap(true));
    private final LogicReaction SET_PLAYER_IS_NOT_WALKING = new LRSetValue(PLAYER_WALKING, LogicParam.wrap(false));
    /**
     * Walk alpha raises the camera by 0.05 per unit and fire alpha pushes it forward 0.1 per unit.
     */
    private final LogicParam<Float> WALK_BOUNCE_ALPHA = LogicParam.wrap(0.0f);
    private final LogicParam<Float> WALK_BOUNCE_SPEED = LogicParam.wrap(5.0f);
    private final LogicReaction COMPUTE_WALK_BOUNCE_ALPHA = new LRComputeAlpha(WALK_BOUNCE_ALPHA, WALK_BOUNCE_SPEED);
    private final LogicParam<Float> FIRE_BOUNCE_ALPHA = LogicParam.wrap(0.0f);
    private final LogicParam<Float> FIRE_BOUNCE_SPEED = LogicParam.wrap(25.0f);
    private final LogicReaction COMPUTE_FIRE_BOUNCE_ALPHA = new LRComputeAlpha(FIRE_BOUNCE_ALPHA, FIRE_BOUNCE_SPEED);
    private ParticleEmitter emitter;
    /**
     * Reused each frame; it keeps the result of the latest ray.
     */
    private final ShootingUtilities SHOOTING = new ShootingUtilities();

    @Override
    public void simpleUpdate(float tpf) {
        // Triggers run first so MOVE, STRAFE and the flags read below reflect this frame's input.
        logics.update(tpf);
        // Example: W and A held give (1, 0, 1), which the camera rotation turns into forward plus
        // left; after scaling it is about 0.014 long, longer than the 0.01 for one key.
        walkDirection.set(STRAFE.value, 0, MOVE.value);
        cam.getRotation().multLocal(walkDirection).multLocal(walkSpeed);
        playerChar.setWalkDirection(walkDirection);
        playerChar.setViewDirection(walkDirection);

        // The camera is pinned to the player node each frame, 4 units above it plus 0.05 times the
        // walk alpha; alpha 0 gives exactly 4.
        Vector3f playerPosition = PLAYER_NODE.value.getLocalTranslation();
        Vector3f camPosition = cam.getLocation();
        camPosition.set(playerPosition);
        camPosition.y += (4.0f + 0.05f * WALK_BOUNCE_ALPHA.value);
        // Shifts the eye along the view by 0.1 times the fire alpha; for example, alpha 1 moves it
        // 0.1 forward.
        Vector3f firingDirection = cam.getDirection();
        firingDirection.multLocal(0.1f * FIRE_BOUNCE_ALPHA.value);
        camPosition.addLocal(firingDirection);
        cam.setLocation(camPosition);

        // While firing, a ray is cast every frame: a hit moves the emitter there at 20 particles
        // per second, a miss kills all particles, and when not firing the rate drops to 0 so
        // existing smoke lives out its life.
        if (PLAYER_FIRING.value) {
            SHOOTING.fire(cam, rootNode);
            if (SHOOTING.hasHit()) {
                emitter.setParticlesPerSec(20.0f);

                emitter.setLocalTranslation(SHOOTING.getHitPoint());
                emitter.setEnabled(true);
            } else {
                emitter.killAllParticles();
            }
        } else {
            emitter.setParticlesPerSec(0);
        }
    }
}
