/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which Maven Central does not serve: only
 * what ImageUtils calls. See the README.
 */
package javax.media.jai;

/**
 * Supplies the pixels beyond a source's edges by copying the nearest edge pixel, the one extender
 * that ImageUtils asks for (type 1).
 */
public class BorderExtender {

    private BorderExtender() {
    }

    public static BorderExtender createInstance(int type) {
        if (type != 1) {
            throw new IllegalArgumentException("Unsupported border extender: " + type);
        }
        return new BorderExtender();
    }
}
