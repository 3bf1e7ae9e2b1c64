// Stand-in for the outside library it.tukano.blenderfile, which no registry serves: only what this
// project calls.
package it.tukano.blenderfile.elements;

import java.util.ArrayList;
import java.util.List;

public class BlenderObject {

    public static enum Type {

        LAMP, MESH, OTHER;
    }
    private final String name;
    private final Type type;
    private final BlenderTuple3 location;
    private final BlenderTuple3 rotation;
    private final BlenderTuple3 scale;
    private final List<Object> objectData;

    public BlenderObject(String name, Type type, BlenderTuple3 location, BlenderTuple3 rotation,
            BlenderTuple3 scale, List<Object> objectData) {
        this.name = name;
        this.type = type;
        this.location = location;
        this.rotation = rotation;
        this.scale = scale;
        this.objectData = objectData;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public BlenderTuple3 getLocation() {
        return location;
    }

    /**
     * @return the Euler angles (XYZ order) in radians
     */
    public BlenderTuple3 getRotation() {
        return rotation;
    }

    public BlenderTuple3 getScale() {
        return scale;
    }

    /**
     * @return the data of this object (a BlenderMesh, a BlenderLamp) that are of the given type
     */
    public <T> List<T> getObjectData(Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (Object data : objectData) {
            if (type.isInstance(data)) {
                result.add(type.cast(data));
            }
        }
        return result;
    }
}
