/*
 * Loads a .blend test scene through a DesktopAssetManager that uses BlenderFileLoader for the
 * "blend" extension, and checks the scene graph built from it: a node per layer named by its
 * index, a node per object with its transform, one geometry per material part, and lamps as lights
 * of their layer. The image base path is a static field, so each load sets it first.
 */
package seldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jme3.asset.AssetManager;
import com.jme3.asset.DesktopAssetManager;
import com.jme3.bounding.BoundingBox;
import com.jme3.light.PointLight;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.VertexBuffer;
import com.jme3.texture.Texture;

import org.junit.Test;

public class BlenderFileLoaderTest {

    private static Node load(String imageBasePath) {
        // Set before every load; null turns image loading off, because Conversions only loads an
        // image when a base path is set.
        BlenderFileLoader.registerImageBasePath(imageBasePath);
        AssetManager assetManager = new DesktopAssetManager(true);
        assetManager.registerLoader(BlenderFileLoader.class, "blend");
        return (Node) assetManager.loadModel("blend/test-scene.blend");
    }

    private static boolean near(Vector3f expected, Vector3f actual) {
        return expected.distance(actual) < 1e-5f;
    }

    @Test
    public void loadsTheFirstSceneAsSceneLayerObjectAndGeometryNodes() {
        Node scene = load("blend");
        assertEquals("TestScene", scene.getName());
        // Blender's Z-up is jME's Y-up.
        assertTrue(near(Vector3f.UNIT_Y, scene.getLocalRotation().mult(Vector3f.UNIT_Z)));
        Node master = (Node) scene.getChild("0");
        Node props = (Node) scene.getChild("1");
        // Only the two layer nodes hang directly under the scene.
        assertEquals(2, scene.getQuantity());

        // The camera is skipped; the lamp is a light of its layer.
        assertEquals(1, master.getQuantity());
        // The lamp is no child; it is a light in the layer's own light list.
        PointLight lamp = (PointLight) master.getLocalLightList().get(0);
        assertEquals(new ColorRGBA(1, 0.5f, 0.25f, 1), lamp.getColor());
        assertTrue(near(new Vector3f(0, 0, 5), lamp.getPosition()));

        Node box = (Node) master.getChild("Box");
        assertTrue(near(new Vector3f(1, 2, 3), box.getLocalTranslation()));
        assertTrue(near(new Vector3f(2, 1, 1), box.getLocalScale()));
        // Turning X into Y is a quarter turn about Z.
        assertTrue(near(Vector3f.UNIT_Y, box.getLocalRotation().mult(Vector3f.UNIT_X)));
        assertEquals(2, box.getQuantity());
        // The box's mesh is split in two by material: the red part with 10 triangles and the
        // checker with 2.
        Geometry red = (Geometry) box.getChild(0);
        Geometry checker = (Geometry) box.getChild(1);
        assertEquals("BoxMesh", red.getName());
        assertEquals(10, red.getMesh().getTriangleCount());
        assertEquals(2, checker.getMesh().getTriangleCount());
        assertEquals(ColorRGBA.Red, red.getMaterial().getParam("Diffuse").getValue());
        assertNull(red.getMaterial().getParam("DiffuseMap"));
        Texture image = (Texture) checker.getMaterial().getParam("DiffuseMap").getValue();
        // The base path plus only the file name, with any folder part of the material's image path
        // dropped.
        assertEquals("blend/checker.png", image.getKey().getName());
        // Face normals: the checker face is the top one.
        assertEquals(1f, checker.getMesh().getFloatBuffer(VertexBuffer.Type.Normal).get(2), 0);

        // The floor is in the second layer, node "1".
        Geometry floor = (Geometry) ((Node) props.getChild("Floor")).getChild("FloorMesh");
        assertEquals(new ColorRGBA(0, 1, 0, 1), floor.getMaterial().getParam("Diffuse").getValue());
        assertNull(floor.getMesh().getBuffer(VertexBuffer.Type.TexCoord));
        // The bounds are computed, so the level can be culled, picked and walked into.
        assertEquals(2f, ((BoundingBox) floor.getWorldBound()).getXExtent(), 1e-5f);
    }

    @Test
    public void withoutAnImageBasePathNoImageIsLoaded() {
        Node scene = load(null);
        // getChild searches all descendants, so the box is found without naming its layer.
        Geometry checker = (Geometry) ((Node) scene.getChild("Box")).getChild(1);
        assertNull(checker.getMaterial().getParam("DiffuseMap"));
    }
}
