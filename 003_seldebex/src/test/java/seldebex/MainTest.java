package seldebex;

import static org.junit.Assert.assertEquals;

import com.jme3.scene.Node;
import com.jme3.system.AppSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The viewer in a real window: it shows the first scene of the file it is given.
 */
public class MainTest {

    private static Node rootAfterStart(String path) throws Exception {
        final Main app = new Main();
        Field file = Main.class.getDeclaredField("file");
        file.setAccessible(true);
        file.set(app, new File(path));
        AppSettings settings = new AppSettings(true);
        settings.setResolution(640, 480);
        app.setSettings(settings);
        app.setShowSettings(false);
        // On the thread named main the window would run its loop in start() itself.
        new Thread(new Runnable() {
            public void run() {
                app.start();
            }
        }).start();
        Node root = app.enqueue(new Callable<Node>() {
            public Node call() {
                return app.getRootNode();
            }
        }).get();
        app.stop(true);
        return root;
    }

    @Test
    public void showsTheFirstSceneOfTheFileItIsGiven() throws Exception {
        Node root = rootAfterStart("src/test/resources/blend/test-scene.blend");
        Node scene = (Node) root.getChild("TestScene");
        assertEquals(2, scene.getQuantity());
        assertEquals(2, ((Node) scene.getChild("Box")).getQuantity());

        // A missing file is logged and leaves the scene empty.
        assertEquals(0, rootAfterStart("missing.blend").getQuantity());
    }
}
