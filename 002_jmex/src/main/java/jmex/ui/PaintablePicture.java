package jmex.ui;

import com.jme3.asset.AssetManager;
import com.jme3.ui.Picture;

import java.awt.Graphics2D;

/**
 * Extends the standard <code>Picture</code> class to be able to draw graphics
 * dynamically using java2d. Note the changes are made to the underlying texture
 * so changes take effect wherever that texture is used.
 */
public class PaintablePicture extends Picture {

	private final PaintableTexture texture;

	public static PaintablePicture newInstance(AssetManager assetManager, int width, int height) {
		return new PaintablePicture(assetManager, PaintableTexture.newInstance(width, height));
	}

	public PaintablePicture(AssetManager assetManager, PaintableTexture texture) {
		// The image is flipped vertically because update() writes the top AWT row first.
		super("paintable picture", true);
		// The quad takes the pixel size of the texture's image.
		setWidth(texture.getBufferedImage().getWidth());
		setHeight(texture.getBufferedImage().getHeight());
		setTexture(assetManager, texture, true);
		this.texture = texture;
	}

	public PaintableTexture getPaintableTexture() {
		return texture;
	}

	/**
	 * Get the graphics context
	 *
	 * @return the graphics
	 */
	public Graphics2D getGraphics() {
		return texture.getGraphics();
	}

	/**
	 * Call after doing a batch of changes to the <code>getGraphics()</code> API
	 * to update the corresponding texture
	 */
	public void flush() {
		// Drawing through getGraphics() stays invisible until this copies it into the texture.
		texture.update();
	}

	/**
	 * Clear the buffer
	 */
	public void clear() {
		texture.clear();
	}
}
