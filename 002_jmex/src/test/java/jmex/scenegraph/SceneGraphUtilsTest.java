/*
 * Checks that SceneGraphUtils.foreach visits a node tree level by level and ends the whole walk as
 * soon as the task returns false.
 */
package jmex.scenegraph;

import static org.junit.Assert.assertEquals;

import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SceneGraphUtilsTest {

    @Test
    public void foreachGoesBreadthFirstAndStopsOnFalse() {
        // root has a and b as children and c under a; level order gives root, a, b, c, whereas
        // depth-first would give root, a, c, b.
        Node root = new Node("root");
        Node a = new Node("a");
        root.attachChild(a);
        root.attachChild(new Node("b"));
        a.attachChild(new Node("c"));
        final List<String> visited = new ArrayList<String>();

        SceneGraphUtils.foreach(root, new SceneGraphUtils.SpatialTask() {
            public boolean apply(Spatial spatial) {
                visited.add(spatial.getName());
                return true;
            }
        });
        assertEquals(Arrays.asList("root", "a", "b", "c"), visited);

        visited.clear();
        SceneGraphUtils.foreach(root, new SceneGraphUtils.SpatialTask() {
            public boolean apply(Spatial spatial) {
                visited.add(spatial.getName());
                // False at a ends the walk, so neither b nor a's child c is visited.
                return !spatial.getName().equals("a");
            }
        });
        assertEquals(Arrays.asList("root", "a"), visited);
    }
}
