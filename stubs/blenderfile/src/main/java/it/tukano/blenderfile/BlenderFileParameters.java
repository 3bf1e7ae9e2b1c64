// Stand-in for the outside library it.tukano.blenderfile, which no registry serves: only what this
// project calls.
package it.tukano.blenderfile;

import java.io.InputStream;

/**
 * What a BlenderFile is read from.
 */
public class BlenderFileParameters {

    private final InputStream inputStream;

    public BlenderFileParameters(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
