// Stand-in for the outside library it.tukano.blenderfile, which no registry serves: only what this
// project calls.
package it.tukano.blenderfile.elements;

import java.util.List;

public class BlenderScene {

    private final String name;
    private final List<BlenderSceneLayer> layers;

    public BlenderScene(String name, List<BlenderSceneLayer> layers) {
        this.name = name;
        this.layers = layers;
    }

    public String getName() {
        return name;
    }

    /**
     * The scene's collections: the master collection first, then its children in order.
     */
    public List<BlenderSceneLayer> getLayers() {
        return layers;
    }
}
