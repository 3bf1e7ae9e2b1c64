package jmex.scenegraph;

import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility function for the scenegraph
 *
 *
 */
public class SceneGraphUtils {

    /**
     * Represents an operation on one spatial.
     */
    public interface SpatialTask {

        /**
         * Evaluates this task on the spatial given. Returns whether
         * evaluation should continue.
         *
         * @param spatial the input Spatial for the task
         * @return whether the operation should continue
         */
        public boolean apply(Spatial spatial);
    }

    /**
     * A simple task to iterate over all the recursive children of a node
     *
     * @param root the root spatial to start with
     * @param task the task to perform on the spatial
     */
    public static void foreach(Spatial root, SpatialTask task) {
        // Children are appended as each node is visited, so spatials are handled breadth-first:
        // the root, then its children, then their children.
        ArrayList<Spatial> list = new ArrayList<Spatial>(100);
        list.add(root);
        // Index loop rather than an iterator because the list grows while it is walked.
        for (int i = 0; i < list.size(); i++) {
            Spatial s = list.get(i);
            boolean goOn = task.apply(s);
            // Returning false ends the whole walk, not just this branch.
            if (!goOn) {
                return;
            }
            if (s instanceof Node) {
                Node node = (Node) s;
                if (node.getQuantity() != 0) {
                    list.addAll(node.getChildren());
                }
            }
        }
    }

    /**
     * Adds the spatial instances found in the scene graph that
     * match the given matcher to the specified result list.
     *
     * @param root the root spatial to start with
     * @param matcher the matcher for the spatials to look for
     * @param result the result list to add the matching spatials to
     */
    public static void findSpatials(Spatial root, final SpatialTask matcher, final List<Spatial> result) {
        foreach(root, new SpatialTask() {

            public boolean apply(Spatial s) {
                if (matcher.apply(s)) {
                    result.add(s);
                }
                // Always true, so every spatial is tested; matches are appended after any existing
                // entries.
                return true;
            }
        });
    }
}
