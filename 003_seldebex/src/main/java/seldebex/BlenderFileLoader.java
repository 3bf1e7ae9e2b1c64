package seldebex;

import com.jme3.asset.AssetInfo;
import com.jme3.asset.AssetLoader;
import com.jme3.math.FastMath;
import com.jme3.scene.Node;

import it.tukano.blenderfile.BlenderFile;
import it.tukano.blenderfile.BlenderFileParameters;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the first scene of a .blend asset as the scene graph {@link Main} builds, turned so that
 * Blender's Z-up becomes jME's Y-up.
 */
public class BlenderFileLoader implements AssetLoader {

    /** The asset folder in which the images named by materials are looked up. */
    static String imageBasePath;

    public static void registerImageBasePath(String path) {
        imageBasePath = path;
    }

    @Override
    public Object load(AssetInfo assetInfo) throws IOException {
        InputStream in = assetInfo.openStream();
        try {
            BlenderFile blenderFile = new BlenderFile(new BlenderFileParameters(in));
            Main converter = new Main();
            converter.setAssetManager(assetInfo.getManager());
            Node scene = converter.parse(blenderFile.getScenes().get(0));
            scene.rotate(-FastMath.HALF_PI, 0, 0);
            scene.updateModelBound();
            return scene;
        } finally {
            in.close();
        }
    }
}
