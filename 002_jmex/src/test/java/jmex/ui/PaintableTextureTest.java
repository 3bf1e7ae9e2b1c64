/*
 * Checks that PaintableTexture keeps its drawing on a Java2D graphics and copies it into the jME
 * image only on update, four bytes per pixel in R, G, B, A order, and that clear erases pixels but
 * keeps the set colour.
 */
package jmex.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.nio.ByteBuffer;

import org.junit.Test;

public class PaintableTextureTest {

    @Test
    public void updateCopiesTheDrawingAsRgbaAndClearErasesIt() {
        // 4 wide and 2 high, so each row is 16 bytes.
        PaintableTexture texture = PaintableTexture.newInstance(4, 2);
        texture.getGraphics().setColor(new Color(0xFF, 0x20, 0x10, 0x80));
        texture.getGraphics().fillRect(2, 1, 1, 1);
        texture.update();
        ByteBuffer data = texture.getImage().getData(0);
        // x = 2, y = 1 is pixel 6 of the first row-major pass.
        assertEquals(0xFF, data.get(24) & 0xff);
        assertEquals(0x20, data.get(25) & 0xff);
        assertEquals(0x10, data.get(26) & 0xff);
        assertEquals(0x80, data.get(27) & 0xff);
        // Byte 20 is pixel 5, which was not painted.
        assertEquals(0, data.get(20));

        texture.clear();
        texture.update();
        // data is the same buffer, refilled by this update.
        assertEquals(0, data.get(27));
        // The caller's colour outlives the clear.
        texture.getGraphics().fillRect(0, 0, 1, 1);
        texture.update();
        assertEquals(0x80, data.get(3) & 0xff);
    }
}
