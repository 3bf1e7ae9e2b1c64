// Stand-in for the outside library it.tukano.blenderfile, which no registry serves: only what this
// project calls.
package it.tukano.blenderfile.elements;

public class BlenderMeshVertex {

    private final BlenderTuple3 position;
    private final BlenderTuple3 normal;

    public BlenderMeshVertex(BlenderTuple3 position, BlenderTuple3 normal) {
        this.position = position;
        this.normal = normal;
    }

    public BlenderTuple3 getPosition() {
        return position;
    }

    public BlenderTuple3 getNormal() {
        return normal;
    }
}
