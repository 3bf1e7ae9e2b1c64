// Stand-in for the outside library it.tukano.blenderfile, which no registry serves: only what this
// project calls. The file itself is read by jme3-blender's .blend file reader.
package it.tukano.blenderfile;

import com.jme3.math.Vector3f;
import com.jme3.scene.plugins.blender.BlenderContext;
import com.jme3.scene.plugins.blender.file.BlenderFileException;
import com.jme3.scene.plugins.blender.file.BlenderInputStream;
import com.jme3.scene.plugins.blender.file.DynamicArray;
import com.jme3.scene.plugins.blender.file.FileBlockHeader;
import com.jme3.scene.plugins.blender.file.Pointer;
import com.jme3.scene.plugins.blender.file.Structure;

import it.tukano.blenderfile.elements.BlenderLamp;
import it.tukano.blenderfile.elements.BlenderMaterial;
import it.tukano.blenderfile.elements.BlenderMesh;
import it.tukano.blenderfile.elements.BlenderMeshTriangle;
import it.tukano.blenderfile.elements.BlenderMeshVertex;
import it.tukano.blenderfile.elements.BlenderObject;
import it.tukano.blenderfile.elements.BlenderScene;
import it.tukano.blenderfile.elements.BlenderSceneLayer;
import it.tukano.blenderfile.elements.BlenderTuple2;
import it.tukano.blenderfile.elements.BlenderTuple3;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A .blend file, read whole when it is made.
 */
public class BlenderFile {

    private static final int OBJECT_MESH = 1;
    private static final int OBJECT_LAMP = 10;
    private static final int LAYER_UV_MAP = 16;

    private final BlenderContext context = new BlenderContext();
    private final Map<Long, BlenderMaterial> materials = new HashMap<Long, BlenderMaterial>();
    private final List<BlenderScene> scenes = new ArrayList<BlenderScene>();

    public BlenderFile(BlenderFileParameters parameters) throws IOException {
        try {
            BlenderInputStream in = new BlenderInputStream(parameters.getInputStream());
            context.setBlenderVersion(in.getVersionNumber());
            context.setInputStream(in);
            FileBlockHeader header;
            do {
                header = new FileBlockHeader(in, context);
            } while (!header.isLastBlock());
            for (FileBlockHeader block : context.getFileBlocks(FileBlockHeader.BlockCode.BLOCK_SC00)) {
                scenes.add(scene(block.getStructure(context)));
            }
        } catch (BlenderFileException ex) {
            throw new IOException(ex);
        }
    }

    public List<BlenderScene> getScenes() {
        return scenes;
    }

    private BlenderScene scene(Structure scene) throws BlenderFileException {
        List<BlenderSceneLayer> layers = new ArrayList<BlenderSceneLayer>();
        Structure master = ((Pointer) scene.getFieldValue("master_collection")).fetchData().get(0);
        layers.add(layer(0, master));
        for (Structure child : ((Structure) master.getFieldValue("children")).evaluateListBase()) {
            layers.add(layer(layers.size(), ((Pointer) child.getFieldValue("collection")).fetchData().get(0)));
        }
        return new BlenderScene(name(scene), layers);
    }

    private BlenderSceneLayer layer(int index, Structure collection) throws BlenderFileException {
        List<BlenderObject> objects = new ArrayList<BlenderObject>();
        for (Structure collectionObject : ((Structure) collection.getFieldValue("gobject")).evaluateListBase()) {
            objects.add(object(((Pointer) collectionObject.getFieldValue("ob")).fetchData().get(0)));
        }
        return new BlenderSceneLayer(index, objects);
    }

    private BlenderObject object(Structure object) throws BlenderFileException {
        int type = ((Number) object.getFieldValue("type")).intValue();
        Pointer data = (Pointer) object.getFieldValue("data");
        List<Object> objectData = new ArrayList<Object>();
        BlenderObject.Type objectType = BlenderObject.Type.OTHER;
        if (type == OBJECT_MESH) {
            objectType = BlenderObject.Type.MESH;
            objectData.add(mesh(data.fetchData().get(0)));
        } else if (type == OBJECT_LAMP) {
            objectType = BlenderObject.Type.LAMP;
            objectData.add(new BlenderLamp(color(data.fetchData().get(0))));
        }
        return new BlenderObject(name(object), objectType, tuple(object.getFieldValue("loc")),
                tuple(object.getFieldValue("rot")), tuple(object.getFieldValue("size")), objectData);
    }

    private BlenderMesh mesh(Structure mesh) throws BlenderFileException {
        List<Structure> vertices = fetch(mesh, "mvert");
        List<Structure> loops = fetch(mesh, "mloop");
        List<BlenderMaterial> meshMaterials = new ArrayList<BlenderMaterial>();
        for (Structure material : fetch(mesh, "mat")) {
            meshMaterials.add(material(material));
        }
        Map<String, List<Structure>> uvMaps = new LinkedHashMap<String, List<Structure>>();
        for (Structure layer : fetch((Structure) mesh.getFieldValue("ldata"), "layers")) {
            if (((Number) layer.getFieldValue("type")).intValue() == LAYER_UV_MAP) {
                uvMaps.put(layer.getFieldValue("name").toString(), fetch(layer, "data"));
            }
        }

        Map<BlenderMaterial, List<BlenderMeshTriangle>> triangles = new LinkedHashMap<BlenderMaterial, List<BlenderMeshTriangle>>();
        for (Structure polygon : fetch(mesh, "mpoly")) {
            int loopStart = ((Number) polygon.getFieldValue("loopstart")).intValue();
            int loopCount = ((Number) polygon.getFieldValue("totloop")).intValue();
            int materialIndex = ((Number) polygon.getFieldValue("mat_nr")).intValue();
            BlenderMaterial material = materialIndex < meshMaterials.size() ? meshMaterials.get(materialIndex) : null;
            if (!triangles.containsKey(material)) {
                triangles.put(material, new ArrayList<BlenderMeshTriangle>());
            }
            // Each polygon is split into a fan of triangles around its first corner.
            for (int i = 1; i + 1 < loopCount; i++) {
                int[] corners = { loopStart, loopStart + i, loopStart + i + 1 };
                Vector3f[] positions = new Vector3f[3];
                Map<String, BlenderTuple2[]> texCoords = new HashMap<String, BlenderTuple2[]>();
                for (Map.Entry<String, List<Structure>> uvMap : uvMaps.entrySet()) {
                    BlenderTuple2[] uvs = new BlenderTuple2[3];
                    for (int c = 0; c < 3; c++) {
                        DynamicArray<?> uv = (DynamicArray<?>) uvMap.getValue().get(corners[c]).getFieldValue("uv");
                        uvs[c] = new BlenderTuple2((Number) uv.get(0), (Number) uv.get(1));
                    }
                    texCoords.put(uvMap.getKey(), uvs);
                }
                for (int c = 0; c < 3; c++) {
                    int vertex = ((Number) loops.get(corners[c]).getFieldValue("v")).intValue();
                    DynamicArray<?> co = (DynamicArray<?>) vertices.get(vertex).getFieldValue("co");
                    positions[c] = new Vector3f(((Number) co.get(0)).floatValue(),
                            ((Number) co.get(1)).floatValue(), ((Number) co.get(2)).floatValue());
                }
                // The file holds no vertex normals: each corner gets the face normal.
                Vector3f n = positions[1].subtract(positions[0]).crossLocal(positions[2].subtract(positions[0])).normalizeLocal();
                BlenderTuple3 normal = new BlenderTuple3(n.x, n.y, n.z);
                BlenderMeshVertex[] corner = new BlenderMeshVertex[3];
                for (int c = 0; c < 3; c++) {
                    corner[c] = new BlenderMeshVertex(new BlenderTuple3(positions[c].x, positions[c].y, positions[c].z), normal);
                }
                triangles.get(material).add(new BlenderMeshTriangle(corner, texCoords));
            }
        }
        return new BlenderMesh(name(mesh), uvMaps.keySet(), triangles);
    }

    private BlenderMaterial material(Structure material) throws BlenderFileException {
        BlenderMaterial result = materials.get(material.getOldMemoryAddress());
        if (result == null) {
            String imagePath = null;
            Pointer nodeTree = (Pointer) material.getFieldValue("nodetree");
            if (nodeTree.isNotNull()) {
                for (Structure node : ((Structure) nodeTree.fetchData().get(0).getFieldValue("nodes")).evaluateListBase()) {
                    for (Structure id : fetch(node, "id")) {
                        if ("Image".equals(id.getType())) {
                            imagePath = id.getFieldValue("name").toString();
                        }
                    }
                }
            }
            result = new BlenderMaterial(color(material), imagePath);
            materials.put(material.getOldMemoryAddress(), result);
        }
        return result;
    }

    /**
     * The structures a pointer field points at; none when it is null.
     */
    private static List<Structure> fetch(Structure structure, String pointerField) throws BlenderFileException {
        Pointer pointer = (Pointer) structure.getFieldValue(pointerField);
        return pointer.isNull() ? Collections.<Structure> emptyList() : pointer.fetchData();
    }

    /**
     * A name without the two letters of its kind ("OBBox" is "Box").
     */
    private static String name(Structure structure) {
        return ((Structure) structure.getFieldValue("id")).getFieldValue("name").toString().substring(2);
    }

    private static BlenderTuple3 color(Structure structure) {
        return new BlenderTuple3((Number) structure.getFieldValue("r"), (Number) structure.getFieldValue("g"),
                (Number) structure.getFieldValue("b"));
    }

    private static BlenderTuple3 tuple(Object array) {
        DynamicArray<?> values = (DynamicArray<?>) array;
        return new BlenderTuple3((Number) values.get(0), (Number) values.get(1), (Number) values.get(2));
    }
}
