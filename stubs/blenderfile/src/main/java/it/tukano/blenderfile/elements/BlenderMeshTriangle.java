// Stand-in for the outside library it.tukano.blenderfile, which no registry serves: only what this
// project calls.
package it.tukano.blenderfile.elements;

import java.util.Map;

public class BlenderMeshTriangle {

    private final BlenderMeshVertex[] vertices;
    /** The three texture coordinates of each UV map, by the map's name. */
    private final Map<String, BlenderTuple2[]> texCoords;

    public BlenderMeshTriangle(BlenderMeshVertex[] vertices, Map<String, BlenderTuple2[]> texCoords) {
        this.vertices = vertices;
        this.texCoords = texCoords;
    }

    public BlenderMeshVertex getV1() {
        return vertices[0];
    }

    public BlenderMeshVertex getV2() {
        return vertices[1];
    }

    public BlenderMeshVertex getV3() {
        return vertices[2];
    }

    public BlenderTuple2 getT1(String texCoordSet) {
        return texCoords.get(texCoordSet)[0];
    }

    public BlenderTuple2 getT2(String texCoordSet) {
        return texCoords.get(texCoordSet)[1];
    }

    public BlenderTuple2 getT3(String texCoordSet) {
        return texCoords.get(texCoordSet)[2];
    }
}
