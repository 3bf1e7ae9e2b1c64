// Stand-in for the outside library it.tukano.blenderfile, which no registry serves: only what this
// project calls.
package it.tukano.blenderfile.elements;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class BlenderMesh {

    private final String name;
    private final Collection<String> texCoordSetNames;
    private final Map<BlenderMaterial, List<BlenderMeshTriangle>> trianglesByMaterial;

    public BlenderMesh(String name, Collection<String> texCoordSetNames,
            Map<BlenderMaterial, List<BlenderMeshTriangle>> trianglesByMaterial) {
        this.name = name;
        this.texCoordSetNames = texCoordSetNames;
        this.trianglesByMaterial = trianglesByMaterial;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the names of the mesh's UV maps, in file order
     */
    public Collection<String> getTexCoordSetNames() {
        return texCoordSetNames;
    }

    /**
     * @return the triangles grouped by material; triangles with no material are under null
     */
    public Map<BlenderMaterial, List<BlenderMeshTriangle>> getTrianglesByMaterial() {
        return trianglesByMaterial;
    }
}
