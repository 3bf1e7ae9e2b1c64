// Stand-in for the outside library it.tukano.blenderfile, which no registry serves: only what this
// project calls.
package it.tukano.blenderfile.elements;

public class BlenderTuple2 {

    private final Number u;
    private final Number v;

    public BlenderTuple2(Number u, Number v) {
        this.u = u;
        this.v = v;
    }

    public Number getU() {
        return u;
    }

    public Number getV() {
        return v;
    }
}
