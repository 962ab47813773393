/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which Maven Central does not serve: only
 * what ImageUtils calls. See the README.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

/**
 * The result of an operation, computed when it is created.
 */
public class RenderedOp {

    private final BufferedImage image;

    RenderedOp(BufferedImage image) {
        this.image = image;
    }

    /**
     * The image here exists from creation; JAI defers rendering until the data is first requested.
     */
    public BufferedImage getAsBufferedImage() {
        return image;
    }
}
