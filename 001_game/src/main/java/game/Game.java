/*
 * Loads a Blender level, gives its "room" meshes static physics, and moves a first-person player
 * through it as a sphere-shaped character. It also draws a crosshair and two text counters, one
 * for rounds and one for targets. Everything interactive is built in simpleInitApp as
 * condition/reaction triggers in one LogicEnvironment, which simpleUpdate then runs every frame.
 * Those triggers share LogicParam values: the round count, the target count and the movement axes.
 * One trigger writes a value and another reads it in a later frame.
 */
package game;

import com.jme3.app.SimpleApplication;
import com.jme3.audio.AudioNode;
import com.jme3.bounding.BoundingVolume;
import com.jme3.bullet.BulletAppState;
import com.jme3.bullet.collision.shapes.SphereCollisionShape;
import com.jme3.bullet.control.CharacterControl;
import com.jme3.bullet.control.RigidBodyControl;
import com.jme3.collision.CollisionResult;
import com.jme3.collision.CollisionResults;
import com.jme3.input.KeyInput;
import com.jme3.light.PointLight;
import com.jme3.math.Quaternion;
import com.jme3.math.Ray;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.SceneGraphVisitor;
import com.jme3.scene.Spatial;
import com.jme3.texture.Texture2D;
import com.jme3.texture.plugins.AWTLoader;
import com.jme3.ui.Picture;

import java.awt.Color;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import seldebex.BlenderFileLoader;

import jmex.logic.LogicCondition;
import jmex.logic.LogicEnvironment;
import jmex.logic.LogicParam;
import jmex.logic.LogicReaction;
import jmex.logic.MouseState;
import jmex.logic.basic.LCAlways;
import jmex.logic.basic.LCGreaterThan;
import jmex.logic.basic.LCKeyPressed;
import jmex.logic.basic.LCKeyReleased;
import jmex.logic.basic.LCMousePressed;
import jmex.logic.basic.LRSetValue;
import jmex.logic.basic.LRSum;
import jmex.ui.PaintablePicture;

/**
 * Startup builds the scene and its triggers once; after that, each frame only runs the logic
 * environment.
 */
public class Game extends SimpleApplication
{
	public static void main(final String[] args)
	{
		// Only jME messages at WARNING level or above are logged.
		Logger.getLogger("com.jme3").setLevel(Level.WARNING);

		new Game().start();
	}

	/** Il punto d'osservazione. */
	private final Node giocatore = new Node("camera");

	/** Ambiente di logica del gioco. */
	private final LogicEnvironment logics = new LogicEnvironment();

	@Override
	public void simpleInitApp()
	{
		// The loaders must be registered before loadModel below, or the ".blend" and ".png" assets
		// would have no loader.
		BlenderFileLoader.registerImageBasePath("res");
		getAssetManager().registerLoader(AWTLoader.class, "png");
		getAssetManager().registerLoader(BlenderFileLoader.class, "blend");

		// Carichiamo il livello.
		Spatial livello = getAssetManager().loadModel("res/livello di prova.blend");
		getRootNode().attachChild(livello);

		// Aggiungiamo una luce.
		PointLight light = new PointLight();
		light.setPosition(new Vector3f(0, 100, 0));
		getRootNode().addLight(light);

		// Fisica del gioco.
		final BulletAppState physics = new BulletAppState();
		// The state is attached first so that its physics space can take the controls added below.
		getStateManager().attach(physics);

		// Geometrie delle stanze.
		livello.breadthFirstTraversal(new SceneGraphVisitor()
		{
			public void visit(final Spatial spatial)
			{
				// The match is exact, so only spatials named "room" become solid.
				if (spatial.getName().equals("room"))
				{
					final float massaLivello = 0f; // massa infinita.

					// Quando vogliamo un oggetto che sia influenzato dalla
					// gravita' scriviamo ...(1, shape)
					RigidBodyControl rbLivello = new RigidBodyControl(massaLivello);

					// The control is attached to the spatial before it joins the space, because
					// without an explicit shape the control builds its collision shape from that
					// spatial.
					spatial.addControl(rbLivello);
					physics.getPhysicsSpace().add(rbLivello);
				}
			}
		});

		// Impostiamo il controllo di collisione per la "camera".
		final float raggio = 1.5f;

		SphereCollisionShape volumeCamera = new SphereCollisionShape(raggio);

		final float altezzaPasso = 0.2f;

		// The step height lets the character climb ledges up to 0.2 units without jumping.
		CharacterControl ccCamera = new CharacterControl(volumeCamera, altezzaPasso);
		physics.getPhysicsSpace().add(ccCamera);

		// Modifichiamo la posizione iniziale del "centro dell'universo", e
		// inseriamo
		// la camera.
		giocatore.setLocalTranslation(0, 8, 0);
		giocatore.addControl(ccCamera);

		getRootNode().attachChild(giocatore);

		// Impostiamo la telecamera.
		getInputManager().deleteMapping("FLYCAM_ZoomIn");
		getInputManager().deleteMapping("FLYCAM_ZoomOut");
		getInputManager().deleteMapping("FLYCAM_Rise");
		getInputManager().deleteMapping("FLYCAM_Lower");
		setDisplayFps(false);
		setDisplayStatView(false);
		fpsText.removeFromParent();

		// Disegno del mirino.
		final Picture mirino = new Picture("mirino");
		mirino.setWidth(32);
		mirino.setHeight(32);
		mirino.setTexture(assetManager, (Texture2D) assetManager.loadTexture("res/mirino.png"), true);
		// Subtracting half the 32-pixel size centres the crosshair. On an 800x600 screen it sits
		// at (384, 284).
		mirino.setPosition(getCamera().getWidth() / 2 - 16, getCamera().getHeight() / 2 - 16);
		getGuiNode().attachChild(mirino);

		// Impostazione della logica del videogioco.
		// Prima di tutto attiviamo l'ambiente.
		logics.install(this);

		// Recuperiamo i bersagli e le scatole dei proiettili attraverso il
		// traversal.
		final ArrayList<Spatial> ammoBoxes = new ArrayList<Spatial>();
		// Each spatial at any depth whose name starts with "target" adds one. The displayed count
		// starts from this total.
		final LogicParam<Number> numeroBersagli = new LogicParam<Number>(0);

		livello.breadthFirstTraversal(new SceneGraphVisitor()
		{
			public void visit(Spatial spatial)
			{
				String name = spatial.getName();

				// With else-if, a name counts either as a target or as an ammo box, never both.
				if (name.startsWith("target"))
				{
					numeroBersagli.value = numeroBersagli.value.intValue() + 1;
				}
				else if (name.startsWith("powerup.ammo"))
				{
					ammoBoxes.add(spatial);
				}
			}
		});

		// CONTATORE PROIETTILI
		final PaintablePicture contatoreProiettili = PaintablePicture.newInstance(assetManager, 200, 50);
		// The 200x50 panel sits in the top-right corner.
		contatoreProiettili.setPosition(getCamera().getWidth() - 200, getCamera().getHeight() - 50);
		contatoreProiettili.getGraphics().setPaint(Color.LIGHT_GRAY);
		contatoreProiettili.getGraphics().setFont(new java.awt.Font("Serif", java.awt.Font.BOLD, 25));
		// The starting text is written by hand and must match the initial value of 10 rounds given
		// to proiettili below.
		contatoreProiettili.getGraphics().drawString("COLPI: 10", 0, 25);
		contatoreProiettili.flush();

		getGuiNode().attachChild(contatoreProiettili);

		// Conteggio bersagli.
		final PaintablePicture contatoreBersagli = PaintablePicture.newInstance(assetManager, 200, 50);
		contatoreBersagli.setPosition(0, getCamera().getHeight() - 50);
		contatoreBersagli.getGraphics().setPaint(Color.LIGHT_GRAY);
		contatoreBersagli.getGraphics().setFont(new java.awt.Font("Serif", java.awt.Font.BOLD, 25));
		contatoreBersagli.getGraphics().drawString("BERSAGLI: " + numeroBersagli.value.intValue(), 0, 25);
		contatoreBersagli.flush();

		getGuiNode().attachChild(contatoreBersagli);

		// COLPO: PRESSIONE CLICK SINISTRO => RIMUOVI COLPO.
		final AudioNode bangNode = new AudioNode(getAssetManager(), "res/bang.wav");

		final LogicParam<MouseState.MouseButton> fireButton = LogicParam.wrap(MouseState.MouseButton.LEFT);
		// Because these values are wrapped as shared parameters, every condition and reaction
		// reads their current value at the moment it runs.
		final LogicParam<Number> proiettili = LogicParam.wrap(10); // int
		final LogicParam<Number> proiettiliPerColpo = LogicParam.wrap(-1); // int

		LogicCondition fireButtonPressed = new LCMousePressed(fireButton);
		// Firing is blocked once the count reaches 0, so the count never drops below zero.
		LogicCondition proiettiliDisponibili = new LCGreaterThan(proiettili, LogicParam.wrap(0));
		// The sum adds -1 to the round count, and the chained reaction then redraws the counter
		// with the new value.
		LogicReaction riduciProiettili = new LRSum(proiettili, proiettiliPerColpo).and(new LogicReaction()
		{
			public void act(LogicEnvironment logics)
			{
				aggiornaContatoreProiettili(contatoreProiettili, proiettili);
			}
		});

		LogicReaction suonoSparo = new LogicReaction()
		{
			public void act(LogicEnvironment logics)
			{
				// Playing an instance lets shots fired in quick succession overlap.
				logics.getAudioRenderer().playSourceInstance(bangNode);
			}
		};

		/** Permette di controllare se colpisco un bersaglio */
		LogicReaction colpisciBersaglio = new LogicReaction()
		{
			public void act(LogicEnvironment logics)
			{
				final Camera camera = getCamera();
				final Node elements = getRootNode();

				// The ray follows the view direction from the eye, which is the crosshair at the
				// screen centre.
				Ray ray = new Ray(camera.getLocation(), camera.getDirection());
				CollisionResults results = new CollisionResults();
				elements.collideWith(ray, results);

				if (results.size() > 0)
				{
					CollisionResult closestCollision = results.getClosestCollision();

					Geometry geometry = closestCollision.getGeometry();
					// A target is recognised by the parent node of the geometry hit, so the whole
					// target node is removed.
					String nodeName = geometry.getParent().getName();

					if (nodeName.startsWith("target"))
					{
						geometry.getParent().removeFromParent();

						numeroBersagli.value = numeroBersagli.value.intValue() - 1;
						contatoreBersagli.clear();
						contatoreBersagli.getGraphics().setPaint(Color.LIGHT_GRAY);
						contatoreBersagli.getGraphics().setFont(new java.awt.Font("Serif", java.awt.Font.BOLD, 25));
						contatoreBersagli.getGraphics().drawString("BERSAGLI: " + numeroBersagli.value.intValue(), 0, 25);
						contatoreBersagli.flush();
					}
				}
			}
		};

		// The reactions run in this order when the left button is pressed with rounds left. With 1
		// round: the count becomes 0, the bang plays and the hit test runs. The next click fails
		// the greater-than-zero check.
		logics.addTrigger(fireButtonPressed.and(proiettiliDisponibili), riduciProiettili.and(suonoSparo).and(colpisciBersaglio));

		// OTTENGO PROIETTILE: CAMERA COLLIDE CON POWERUP: RIMUOVI POWERUP E
		// AUMENTA PROIETTILI
		AudioNode reloadAudio = new AudioNode(assetManager, "res/reload.wav");

		// Pickup is tested on every update.
		LogicCondition pickupCondition = new LCAlways();
		LogicReaction pickupAmmo = new LogicReaction()
		{
			/** Il giocatore puo' raccogliere ciascuna confezione di proiettili. */
			public void act(LogicEnvironment logics)
			{
				for (int i = 0; i < ammoBoxes.size(); i++)
				{
					Spatial box = ammoBoxes.get(i);
					BoundingVolume boxBounds = box.getWorldBound();
					Vector3f posizioneGiocatore = giocatore.getWorldTranslation();

					// A box is collected when the player's position lies inside its world bounding
					// volume.
					if (boxBounds.contains(posizioneGiocatore))
					{
						box.removeFromParent();
						// Removing the box shifts the later entries, and the break stops the loop
						// before that shift is ever used.
						ammoBoxes.remove(i);

						// Each box gives one round.
						proiettili.value = proiettili.value.intValue() + 1;
						aggiornaContatoreProiettili(contatoreProiettili, proiettili);

						logics.getAudioRenderer().playSource(reloadAudio);
						break; // Posso riccogliere un proiettile per frame.
					}
				}
			}
		};

		logics.addTrigger(pickupCondition, pickupAmmo);

		// MOVIMENTO DEL GIOCATORE!
		final LogicParam<Integer> keyUp = LogicParam.wrap(KeyInput.KEY_W);
		final LogicParam<Integer> keyDown = LogicParam.wrap(KeyInput.KEY_S);
		final LogicParam<Integer> keyLeft = LogicParam.wrap(KeyInput.KEY_A);
		final LogicParam<Integer> keyRight = LogicParam.wrap(KeyInput.KEY_D);

		final LogicParam<Float> playerDirX = LogicParam.wrap(0f);
		final LogicParam<Float> playerDirY = LogicParam.wrap(0f);
		final LogicParam<Float> playerDirZ = LogicParam.wrap(0f);
		final LogicParam<Float> playerSpeed = LogicParam.wrap(0.25f);

		logics.addTrigger(new LCKeyPressed(keyUp), new LRSetValue(playerDirZ, LogicParam.wrap(1f)));
		logics.addTrigger(new LCKeyPressed(keyDown), new LRSetValue(playerDirZ, LogicParam.wrap(-1f)));
		// In camera space, positive X is the camera's left vector, so A uses +1 and D uses -1.
		logics.addTrigger(new LCKeyPressed(keyLeft), new LRSetValue(playerDirX, LogicParam.wrap(1f)));
		logics.addTrigger(new LCKeyPressed(keyRight), new LRSetValue(playerDirX, LogicParam.wrap(-1f)));
		// Releasing either key on an axis zeroes that axis, even if the opposite key is still
		// held.
		logics.addTrigger(new LCKeyReleased(keyUp).or(new LCKeyReleased(keyDown)), new LRSetValue(playerDirZ, LogicParam.wrap(0f)));
		logics.addTrigger(new LCKeyReleased(keyLeft).or(new LCKeyReleased(keyRight)), new LRSetValue(playerDirX, LogicParam.wrap(0f)));

		logics.addTrigger(new LCAlways(), new LogicReaction()
		{
			// The vector is reused on every frame instead of allocating a new one.
			private final Vector3f cache = new Vector3f();

			public void act(LogicEnvironment logics)
			{
				// Usiamo la cache per memorizzare la direzione in
				// coordinate globali
				// quindi settare la proprieta' "walkDirection" del
				// ccCamera(volendo si
				// potrebbero passare anche le velocita'...).

				Camera camera = getCamera();
				Quaternion cameraRotation = camera.getRotation();

				cache.set(playerDirX.value, playerDirY.value, playerDirZ.value);
				// The key axes are rotated into world space and scaled by 0.25. If the camera
				// faces world -Z, W gives (0,0,-0.25). Looking 45° up gives (0,0.18,-0.18) before
				// the next line.
				cameraRotation.multLocal(cache).multLocal(playerSpeed.value);
				// Dropping the vertical part keeps the player on the ground, though looking up or
				// down shortens the step.
				cache.y = 0;

				ccCamera.setWalkDirection(cache);

				// Riallineiamo la camera.
				cache.set(giocatore.getLocalTranslation());
				// The eye sits 4 units above the physics node.
				cache.y += 4f;

				camera.setLocation(cache);
			}
		});
	}

	@Override
	public void simpleUpdate(float tpf)
	{
		// Without this call no trigger would fire: the player could not move, shoot or pick up
		// boxes.
		logics.update(tpf);
	}

	// //////////////
	// /// GUI
	private void aggiornaContatoreProiettili(final PaintablePicture contatore, final LogicParam<Number> proiettili)
	{
		// The panel is cleared and the text drawn again in the same style as the starting text.
		String text = String.format("COLPI: %d", proiettili.value.intValue());

		contatore.clear();
		contatore.getGraphics().setPaint(Color.LIGHT_GRAY);
		contatore.getGraphics().setFont(new java.awt.Font("Serif", java.awt.Font.BOLD, 25));
		contatore.getGraphics().drawString(text, 0, 25);
		contatore.flush();
	}
}
