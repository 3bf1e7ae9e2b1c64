/*
 * Mirrors a Java2D ARGB image into the direct byte buffer behind an RGBA8 texture image, both
 * sized in newInstance from one width and height. Callers draw through the single shared
 * Graphics2D, may wipe it with clear, then call update to copy every pixel into the buffer; the
 * texture shows no drawing until then.
 */
package jmex.ui;

import com.jme3.texture.Image;
import com.jme3.texture.Texture2D;
import com.jme3.util.BufferUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

public class PaintableTexture extends Texture2D {

	private final BufferedImage bufferedImage;
	private final Graphics2D graphics;
	private final ByteBuffer buffer;
	private final Image textureImage;

	public static PaintableTexture newInstance(int width, int height) {
		BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		// Four bytes per pixel: 64x32 gives 8192 bytes, the amount update writes.
		ByteBuffer buffer = BufferUtils.createByteBuffer(width * height * 4);
		Image textureImage = new Image(Image.Format.RGBA8, width, height, buffer);
		return new PaintableTexture(textureImage, bufferedImage, buffer);
	}

	protected PaintableTexture(Image image, BufferedImage bufferedImage, ByteBuffer buffer) {
		super(image);
		this.bufferedImage = bufferedImage;
		graphics = this.bufferedImage.createGraphics();
		this.buffer = buffer;
		this.textureImage = image;
	}

	/**
	 * Get the graphics context
	 *
	 * @return the graphics
	 */
	public Graphics2D getGraphics() {
		return graphics;
	}

	/**
	 * Clear the buffer
	 */
	public void clear() {
		// store composite and colour to reset later
		Composite composite = graphics.getComposite();
		Color color = graphics.getColor();
		// Clear zeroes every pixel, alpha included; a source-over fill with transparent black
		// would change nothing.
		graphics.setComposite(AlphaComposite.Clear);
		graphics.setColor(new Color(0, 0, 0, 0));
		graphics.fillRect(0, 0, getWidth(), getHeight());
		// Restoring both keeps later drawing blending normally, in the caller's colour.
		graphics.setComposite(composite);
		graphics.setColor(color);
	}

	public BufferedImage getBufferedImage() {
		return bufferedImage;
	}

	public int getWidth() {
		return getBufferedImage().getWidth();
	}

	public int getHeight() {
		return getBufferedImage().getHeight();
	}

	public void update() {
		int w = getWidth();
		int h = getHeight();
		int pix = w * h;
		BufferedImage img = getBufferedImage();
		buffer.clear();
		for (int i = 0; i < pix; i++) {
			int x = i % w;
			// Row-major walk: with w = 4, i = 6 gives x = 2, y = 1.
			int y = i / w;
			int argb = img.getRGB(x, y);
			// convert AWT ARGB pixels to the RGBA8 texture layout
			buffer.put((byte) ((argb >> 16) & 0xff)); // R
			buffer.put((byte) ((argb >> 8) & 0xff)); // G
			buffer.put((byte) ((argb) & 0xff)); // B
			buffer.put((byte) ((argb >> 24) & 0xff)); // A
		}
		// Sets the limit to the w*h*4 bytes written and rewinds, so the texture reads exactly
		// those bytes.
		buffer.flip();
		// Marks the image so the renderer re-uploads it.
		textureImage.setUpdateNeeded();
	}
}
