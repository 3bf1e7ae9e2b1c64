// Stand-in for the outside library it.tukano.blenderfile, which no registry serves: only what this
// project calls.
package it.tukano.blenderfile.elements;

public class BlenderMaterial {

    private final BlenderTuple3 rgb;
    private final String imagePath;

    public BlenderMaterial(BlenderTuple3 rgb, String imagePath) {
        this.rgb = rgb;
        this.imagePath = imagePath;
    }

    public BlenderTuple3 getRgb() {
        return rgb;
    }

    /**
     * @return the path of the image the material names, as Blender wrote it (such as
     *         "//checker.png"), or null
     */
    public String getImagePath() {
        return imagePath;
    }
}
