/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which Maven Central does not serve: only
 * what ImageUtils calls. See the README.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;

/**
 * The operations "Rotate" (x origin, y origin, angle in radians, interpolation) and "crop" (x, y,
 * width, height).
 */
public class JAI {

    public static final RenderingHints.Key KEY_BORDER_EXTENDER = new RenderingHints.Key(1) {
        @Override
        public boolean isCompatibleValue(Object value) {
            return value instanceof BorderExtender;
        }
    };

    public static RenderedOp create(String name, ParameterBlock pb) {
        return create(name, pb, null);
    }

    public static RenderedOp create(String name, ParameterBlock pb, RenderingHints hints) {
        // The source must be a BufferedImage or the cast throws, whereas JAI accepts any
        // RenderedImage.
        BufferedImage source = (BufferedImage) pb.getSource(0);
        if ("crop".equalsIgnoreCase(name)) {
            return new RenderedOp(source.getSubimage(Math.round(pb.getFloatParameter(0)), Math.round(pb.getFloatParameter(1)),
                    Math.round(pb.getFloatParameter(2)), Math.round(pb.getFloatParameter(3))));
        }
        // Only InterpolationBilinear is accepted; any other interpolation falls through to the
        // exception, whereas JAI's Rotate also takes nearest-neighbour and bicubic interpolation.
        if ("Rotate".equalsIgnoreCase(name) && pb.getObjectParameter(3) instanceof InterpolationBilinear) {
            boolean copyBorder = hints != null && hints.get(KEY_BORDER_EXTENDER) != null;
            return new RenderedOp(rotate(source, AffineTransform.getRotateInstance(pb.getFloatParameter(2),
                    pb.getFloatParameter(0), pb.getFloatParameter(1)), copyBorder));
        }
        throw new IllegalArgumentException("Unsupported operation: " + name);
    }

    /**
     * Each pixel of the rotated bounds is interpolated from the four source pixels around the
     * point it comes from; pixels that come from outside the source stay 0. Beyond the edges the
     * neighbours are the edge pixels with copyBorder, else 0.
     */
    private static BufferedImage rotate(BufferedImage source, AffineTransform transform, boolean copyBorder) {
        int w = source.getWidth();
        int h = source.getHeight();
        Rectangle2D box = transform.createTransformedShape(new Rectangle(w, h)).getBounds2D();
        int minX = (int) Math.round(box.getMinX());
        int minY = (int) Math.round(box.getMinY());
        int width = (int) Math.round(box.getMaxX()) - minX;
        int height = (int) Math.round(box.getMaxY()) - minY;
        AffineTransform inverse;
        try {
            inverse = transform.createInverse();
        } catch (NoninvertibleTransformException e) {
            throw new IllegalArgumentException(e);
        }
        Raster in = source.getRaster();
        WritableRaster out = in.createCompatibleWritableRaster(width, height);
        Point2D point = new Point2D.Double();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                inverse.transform(new Point2D.Double(minX + x + 0.5, minY + y + 0.5), point);
                double sx = point.getX() - 0.5;
                double sy = point.getY() - 0.5;
                if (sx < -0.5 || sy < -0.5 || sx >= w - 0.5 || sy >= h - 0.5) {
                    continue;
                }
                int x0 = (int) Math.floor(sx);
                int y0 = (int) Math.floor(sy);
                double fx = sx - x0;
                double fy = sy - y0;
                for (int b = 0; b < in.getNumBands(); b++) {
                    double top = sample(in, x0, y0, b, copyBorder) * (1 - fx) + sample(in, x0 + 1, y0, b, copyBorder) * fx;
                    double bottom = sample(in, x0, y0 + 1, b, copyBorder) * (1 - fx) + sample(in, x0 + 1, y0 + 1, b, copyBorder) * fx;
                    out.setSample(x, y, b, (int) Math.round(top * (1 - fy) + bottom * fy));
                }
            }
        }
        return new BufferedImage(source.getColorModel(), out, source.isAlphaPremultiplied(), null);
    }

    private static int sample(Raster in, int x, int y, int band, boolean copyBorder) {
        if (copyBorder) {
            x = Math.max(0, Math.min(in.getWidth() - 1, x));
            y = Math.max(0, Math.min(in.getHeight() - 1, y));
        } else if (x < 0 || y < 0 || x >= in.getWidth() || y >= in.getHeight()) {
            return 0;
        }
        return in.getSample(x, y, band);
    }
}
