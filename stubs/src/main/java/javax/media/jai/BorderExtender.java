/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which Maven Central does not serve: only
 * what ImageUtils calls. See the README.
 */
package javax.media.jai;

/**
 * Supplies the pixels beyond a source's edges by copying the nearest edge pixel, the one extender
 * that ImageUtils asks for (BORDER_COPY). Type 1, the constant extender, has no factory.
 */
public class BorderExtender {

    public static final int BORDER_COPY = 2;

    private BorderExtender() {
    }

    public static BorderExtender createInstance(int type) {
        // Unlike JAI, only BORDER_COPY is accepted here.
        if (type != BORDER_COPY) {
            throw new IllegalArgumentException("Unsupported border extender: " + type);
        }
        return new BorderExtender();
    }
}
