/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which Maven Central does not serve: only
 * what ImageUtils calls. See the README.
 */
package javax.media.jai;

/**
 * Asks the Rotate operation for bilinear interpolation, the only one this stand-in has.
 */
public class InterpolationBilinear {
}
