// Stand-in for the outside library it.tukano.blenderfile, which no registry serves: only what this
// project calls.
package it.tukano.blenderfile.elements;

import java.util.List;

public class BlenderSceneLayer {

    private final Integer index;
    private final List<BlenderObject> blenderObjects;

    public BlenderSceneLayer(Integer index, List<BlenderObject> blenderObjects) {
        this.index = index;
        this.blenderObjects = blenderObjects;
    }

    public Integer getIndex() {
        return index;
    }

    /**
     * The objects this layer holds directly.
     */
    public List<BlenderObject> getBlenderObjects() {
        return blenderObjects;
    }
}
