/*
 * Loads the Blender file named by the first command-line argument and rebuilds its first scene as
 * a jME3 scene graph under the root node. The overloaded parse methods walk from scene to layers
 * to objects. Lamps become point lights on their layer node, and meshes become one node per object
 * with one Geometry per material. createJmeMesh expands each triangle into three unshared vertices
 * with a sequential index buffer. Any failure while loading is logged, and the application still
 * runs, possibly with nothing attached.
 */
package seldebex;

import com.jme3.app.SimpleApplication;
import com.jme3.bounding.BoundingBox;
import com.jme3.light.PointLight;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.Node;
import com.jme3.scene.VertexBuffer;
import com.jme3.util.BufferUtils;

import it.tukano.blenderfile.BlenderFile;
import it.tukano.blenderfile.BlenderFileParameters;
import it.tukano.blenderfile.elements.BlenderLamp;
import it.tukano.blenderfile.elements.BlenderMaterial;
import it.tukano.blenderfile.elements.BlenderMesh;
import it.tukano.blenderfile.elements.BlenderMeshTriangle;
import it.tukano.blenderfile.elements.BlenderObject;
import it.tukano.blenderfile.elements.BlenderScene;
import it.tukano.blenderfile.elements.BlenderSceneLayer;
import it.tukano.blenderfile.elements.BlenderTuple2;
import it.tukano.blenderfile.elements.BlenderTuple3;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Main extends SimpleApplication {

    public static void main(String[] args) {
        Main app = new Main();
        // An argument is required: with none, args[0] throws before start. The field must be set
        // before start because simpleInitApp reads it.
        app.file = new File(args[0]);
        app.setShowSettings(false);
        app.start();
    }

    private File file;

    @Override
    public void simpleInitApp() {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            BlenderFileParameters param = new BlenderFileParameters(fin);
            BlenderFile blenderFile = new BlenderFile(param);
            // An exception anywhere in parsing is logged below. The scene node is attached only
            // after a full parse, so a failure leaves the root node unchanged.
            parse(blenderFile);
        } catch ( Exception ex ) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // fin stays null when the FileInputStream constructor itself throws, so there is
            // nothing to close.
            if ( fin != null ) {
                try {
                    fin.close();
                } catch ( IOException ex ) {
                    Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }


        inputManager.setCursorVisible(true);
    }

    private void parse( BlenderFile file ) throws Exception {
        List<BlenderScene> scenes = file.getScenes();
        // Only the first scene is converted and any others are ignored. An empty list attaches
        // nothing.
        if ( !scenes.isEmpty() ) {
            Node scene = parse(scenes.get(0));
            scene.setModelBound(new BoundingBox());
            getRootNode().attachChild(scene);
            getRootNode().updateModelBound();
        }
    }

    Node parse( BlenderScene scene ) {
        Node sceneNode = new Node(scene.getName());
        for ( BlenderSceneLayer blenderSceneLayer : scene.getLayers() ) {
            Node layer = parse(sceneNode, blenderSceneLayer);
            sceneNode.attachChild(layer);
        }
        return sceneNode;
    }

    private Node parse( Node sceneNode, BlenderSceneLayer layer ) {
        // Each layer becomes a child node named after its index.
        Node layerNode = new Node(layer.getIndex().toString());
        for ( BlenderObject blenderObject : layer.getBlenderObjects() ) {
            parse(layerNode, blenderObject);
        }
        return layerNode;
    }

    private void parse( Node layer, BlenderObject blenderObject ) {
        // Object types other than lamp and mesh are skipped without producing a node.
        switch ( blenderObject.getType() ) {
            case LAMP:
                parseLamp(layer, blenderObject);
                break;
            case MESH:
                Node node = parseMesh(blenderObject);
                layer.attachChild(node);
                break;
            default:
                break;
        }
    }

    private void parseLamp( Node layer, BlenderObject blenderObject ) {
        // Only the first lamp data entry is used. An empty list makes get(0) throw, which
        // simpleInitApp logs.
        BlenderLamp light = blenderObject.getObjectData(BlenderLamp.class).get(0);
        Vector3f location = Conversions.Vector3f(blenderObject.getLocation());

        PointLight jme3Light = new PointLight();
        jme3Light.setColor(Conversions.ColorRGBA(light.getRgb()));
        jme3Light.setPosition(location);
        // The radius is fixed at 100 whatever the lamp data holds. The light is added to the layer
        // node, so it lights only that layer's subtree.
        jme3Light.setRadius(100);
        layer.addLight(jme3Light);
    }

    private Node parseMesh( BlenderObject blenderObject ) {
        Node node = new Node(blenderObject.getName());
        // The object transform is set on the node, so the child geometries keep mesh-local vertex
        // positions.
        node.setLocalTranslation(Conversions.Vector3f(blenderObject.getLocation()));
        node.setLocalScale(Conversions.Vector3f(blenderObject.getScale()));
        node.setLocalRotation(Conversions.Quaternion(blenderObject.getRotation()));
        for ( BlenderMesh mesh : blenderObject.getObjectData(BlenderMesh.class) ) {
            // Per tutti i materiali dell'oggetto
            for ( Map.Entry<BlenderMaterial, List<BlenderMeshTriangle>> entry : mesh.getTrianglesByMaterial().entrySet() ) {
                BlenderMaterial blenderMaterial = entry.getKey();
                List<BlenderMeshTriangle> blenderTriangles = entry.getValue();

                Geometry jmeGeometry = createJmeMesh(mesh, blenderMaterial, blenderTriangles);
                node.attachChild(jmeGeometry);
            }
        }
        return node;
    }

    private Geometry createJmeMesh( BlenderMesh blenderMesh, BlenderMaterial blenderMaterial, List<BlenderMeshTriangle> blenderTriangles ) {
        Collection<String> texCoordSetNames = blenderMesh.getTexCoordSetNames();
        // Only the first texture coordinate set name is used. With none, no UV buffer is built or
        // attached.
        String texCoordSet = null;
        if ( !texCoordSetNames.isEmpty() ) {
            texCoordSet = texCoordSetNames.iterator().next();
        }

        // Each triangle has three unshared vertices. For example, 10 triangles give 90 position
        // floats, 90 normal floats, 60 UV floats and 30 indices.
        FloatBuffer positions = BufferUtils.createFloatBuffer(blenderTriangles.size() * 3 * 3);
        FloatBuffer normals = BufferUtils.createFloatBuffer(blenderTriangles.size() * 3 * 3);
        FloatBuffer uvs = texCoordSet == null ? null : BufferUtils.createFloatBuffer(blenderTriangles.size() * 3 * 2);
        IntBuffer indices = BufferUtils.createIntBuffer(blenderTriangles.size() * 3);
        // Because vertices are never shared, index i simply points at vertex i, giving 0, 1, 2 up
        // to triangles times 3 minus 1.
        for ( int i = 0; i < indices.capacity(); i++ ) {
            indices.put(i);
        }
        // rewind returns the position to 0 so the mesh reads the indices from the start.
        indices.rewind();

        // Normals, positions and UVs are all written in V1, V2, V3 order, so entry k of each
        // buffer describes the same vertex.
        for ( BlenderMeshTriangle blenderMeshTriangle : blenderTriangles ) {
            BlenderTuple3 n1 = blenderMeshTriangle.getV1().getNormal();
            BlenderTuple3 n2 = blenderMeshTriangle.getV2().getNormal();
            BlenderTuple3 n3 = blenderMeshTriangle.getV3().getNormal();
            normals.put(n1.getX().floatValue()).put(n1.getY().floatValue()).put(n1.getZ().floatValue());
            normals.put(n2.getX().floatValue()).put(n2.getY().floatValue()).put(n2.getZ().floatValue());
            normals.put(n3.getX().floatValue()).put(n3.getY().floatValue()).put(n3.getZ().floatValue());

            BlenderTuple3 p1 = blenderMeshTriangle.getV1().getPosition();
            BlenderTuple3 p2 = blenderMeshTriangle.getV2().getPosition();
            BlenderTuple3 p3 = blenderMeshTriangle.getV3().getPosition();
            positions.put(p1.getX().floatValue()).put(p1.getY().floatValue()).put(p1.getZ().floatValue());
            positions.put(p2.getX().floatValue()).put(p2.getY().floatValue()).put(p2.getZ().floatValue());
            positions.put(p3.getX().floatValue()).put(p3.getY().floatValue()).put(p3.getZ().floatValue());

            if ( texCoordSet != null ) {
                BlenderTuple2 t1 = blenderMeshTriangle.getT1(texCoordSet);
                BlenderTuple2 t2 = blenderMeshTriangle.getT2(texCoordSet);
                BlenderTuple2 t3 = blenderMeshTriangle.getT3(texCoordSet);
                uvs.put(t1.getU().floatValue()).put(t1.getV().floatValue());
                uvs.put(t2.getU().floatValue()).put(t2.getV().floatValue());
                uvs.put(t3.getU().floatValue()).put(t3.getV().floatValue());
            }
        }

        // flip sets the limit to the amount written and the position to 0, ready for reading.
        positions.flip();
        normals.flip();
        if ( uvs != null ) {
            uvs.flip();
        }
        Mesh jmeMesh = new Mesh();
        jmeMesh.setBuffer(VertexBuffer.Type.Position, 3, positions);
        jmeMesh.setBuffer(VertexBuffer.Type.Normal, 3, normals);
        jmeMesh.setBuffer(VertexBuffer.Type.Index, 1, indices);
        if ( uvs != null ) {
            jmeMesh.setBuffer(VertexBuffer.Type.TexCoord, 2, uvs);
        }

        Geometry geom = new Geometry(blenderMesh.getName());
        geom.setMesh(jmeMesh);
        // The Blender material is turned into a jME material through Conversions, using the
        // application's asset manager.
        geom.setMaterial(Conversions.Material(blenderMaterial, assetManager));
        return geom;
    }
}
