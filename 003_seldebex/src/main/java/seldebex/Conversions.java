package seldebex;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import it.tukano.blenderfile.elements.BlenderMaterial;
import it.tukano.blenderfile.elements.BlenderTuple3;

/**
 * Converts the values read from a .blend file into their jME counterparts.
 */
public class Conversions {

    public static Vector3f Vector3f(BlenderTuple3 tuple) {
        return new Vector3f(tuple.getX().floatValue(), tuple.getY().floatValue(), tuple.getZ().floatValue());
    }

    /**
     * @param euler Euler angles in radians, applied in the order X, Y, Z
     */
    public static Quaternion Quaternion(BlenderTuple3 euler) {
        Quaternion x = new Quaternion().fromAngleAxis(euler.getX().floatValue(), Vector3f.UNIT_X);
        Quaternion y = new Quaternion().fromAngleAxis(euler.getY().floatValue(), Vector3f.UNIT_Y);
        Quaternion z = new Quaternion().fromAngleAxis(euler.getZ().floatValue(), Vector3f.UNIT_Z);
        return z.mult(y).mult(x);
    }

    public static ColorRGBA ColorRGBA(BlenderTuple3 rgb) {
        return new ColorRGBA(rgb.getX().floatValue(), rgb.getY().floatValue(), rgb.getZ().floatValue(), 1);
    }

    /**
     * A lit material of the Blender material's colour. Its image, if it names one, is loaded by
     * file name from the folder given to {@link BlenderFileLoader#registerImageBasePath(String)}.
     * With no Blender material the result is plain white.
     */
    public static Material Material(BlenderMaterial blenderMaterial, AssetManager assetManager) {
        ColorRGBA color = blenderMaterial == null ? ColorRGBA.White : ColorRGBA(blenderMaterial.getRgb());
        Material material = new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md");
        material.setBoolean("UseMaterialColors", true);
        material.setColor("Diffuse", color);
        material.setColor("Ambient", color);
        String imagePath = blenderMaterial == null ? null : blenderMaterial.getImagePath();
        if (imagePath != null && BlenderFileLoader.imageBasePath != null) {
            String fileName = imagePath.substring(Math.max(imagePath.lastIndexOf('/'), imagePath.lastIndexOf('\\')) + 1);
            material.setTexture("DiffuseMap", assetManager.loadTexture(BlenderFileLoader.imageBasePath + "/" + fileName));
        }
        return material;
    }
}
