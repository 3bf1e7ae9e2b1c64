// Stand-in for the outside library it.tukano.blenderfile, which no registry serves: only what this
// project calls.
package it.tukano.blenderfile.elements;

public class BlenderLamp {

    private final BlenderTuple3 rgb;

    public BlenderLamp(BlenderTuple3 rgb) {
        this.rgb = rgb;
    }

    public BlenderTuple3 getRgb() {
        return rgb;
    }
}
