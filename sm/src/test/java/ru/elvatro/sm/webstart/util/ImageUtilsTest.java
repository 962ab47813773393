/*
 * Checks ImageUtils' rotate and crop by following one red pixel from a black image into the
 * result.
 */
package ru.elvatro.sm.webstart.util;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class ImageUtilsTest {

    private static BufferedImage marked(int w, int h, int x, int y) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.setRGB(x, y, 0xFF0000);
        return image;
    }

    @Test
    public void rotatesAboutOriginIntoRotatedBounds() {
        // The centre of pixel (5, 2) is (5.5, 2.5). A quarter turn about the origin sends it to
        // (-2.5, 5.5), and with the bounds starting at x -20 that is pixel (17, 5) in a 20 × 40
        // image.
        BufferedImage rotated = ImageUtils.rotate(marked(40, 20, 5, 2), (float) (Math.PI / 2));
        assertEquals(20, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
        assertEquals(0xFF0000, rotated.getRGB(17, 5) & 0xFFFFFF);
    }

    @Test
    public void cropsSidesByPercentAndTopBy50() {
        // From 200 × 100, 5% is 10 pixels off each side, giving a width of 180. The marked pixel
        // at (10, 50) landing at (0, 0) shows that the cut starts at x 10 and y 50.
        BufferedImage cropped = ImageUtils.crop(marked(200, 100, 10, 50), 5);
        assertEquals(180, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
        assertEquals(0xFF0000, cropped.getRGB(0, 0) & 0xFFFFFF);
    }
}
