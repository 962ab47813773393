/*
 * Static helpers for scanned BufferedImages: cropping, scaling, resizing, rotating, brightening,
 * blurring, JPEG recompression and gamma correction, plus a debug dump to a JPEG file. On success
 * each transform returns a new image. cropPunch, crop, scale, rotate and increaseBrightness also
 * flush their input, so callers should keep working only with the returned image. Cropping and
 * rotation use JAI operations; the other helpers use Java2D and ImageIO.
 */
package ru.elvatro.sm.webstart.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.RescaleOp;
import java.awt.image.renderable.ParameterBlock;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.BorderExtender;
import javax.media.jai.InterpolationBilinear;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

public class ImageUtils {

    /**
     * Writes img as JPEG to a fixed Windows drive path, named from the prefix and the current time
     * in milliseconds. Any failure is printed and swallowed.
     */
    public static void jpegOut(String prefix, BufferedImage img) {
        try {

            Date dt = new Date();
            File file = new File("D:\\scan_" + prefix + "_" + dt.getTime() + ".jpg");
            try (BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(file))) {
                ImageIO.write(img, "JPEG", output);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void jpegOut(BufferedImage img) {
        jpegOut("out", img);
    }

    public static BufferedImage cropPunch(BufferedImage image) {
        BufferedImage subImage = null;
        // Trims a twelfth of the width from each side and a twentieth of the height from top and
        // bottom: 1200x2000 gives origin (100,100) and size 1000x1800.
        int w = image.getWidth() / 12;
        int h = image.getHeight() / 20;
        try {
            subImage = image.getSubimage(w, h, image.getWidth() - 2 * w, image.getHeight() - 2 * h);
            // Reached only when getSubimage succeeds, so on failure the original image is returned
            // unflushed.
            image.flush();
            return subImage;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return image;
    }

    public static BufferedImage crop(BufferedImage image, int percentWidth) {
        RenderedOp imagecrop = null;
        try {
            // The product is divided in int arithmetic before it becomes a float: width 1000 at 7
            // percent gives d=70 and w=860, and width 1010 also gives d=70. The top 50 pixels are
            // cut as well.
            float d = image.getWidth() * percentWidth / 100;
            float w = image.getWidth() - d * 2;

            ParameterBlock pb = new ParameterBlock();
            pb.addSource(image); // The source
            pb.add(d); // The xOrigin for the crop
            pb.add(50f); // The yOrigin for the crop
            pb.add(w); // The width for the crop
            pb.add(image.getHeight() - 50f); // The height for the crop
            imagecrop = JAI.create("crop", pb);

            image.flush();

            return imagecrop.getAsBufferedImage();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Returned only when cropping fails; the source was already flushed if failure came after
        // the flush above.
        return image;
    }

    public static BufferedImage scale(BufferedImage srcImg, int w, int h) {
        BufferedImage resizedImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = resizedImg.createGraphics();
        // The output is TYPE_INT_RGB, so any alpha in the source is dropped; the source is flushed
        // after drawing.
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.drawImage(srcImg, 0, 0, w, h, null);
        g2.dispose();
        srcImg.getGraphics().dispose();
        srcImg.flush();

        return resizedImg;
    }


    public static BufferedImage increaseBrightness(BufferedImage image, float factor) {

        BufferedImage jpeg = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Round-trips through JPEG so RescaleOp gets an RGB image; if writing fails, as for
            // an image with alpha, RescaleOp gets the image itself.
            ImageIO.write(image, "jpeg", baos);
            InputStream in = new ByteArrayInputStream(baos.toByteArray());
            jpeg = ImageIO.read(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (jpeg == null) jpeg = image;

        // Scale 1 with offset factor adds factor to each sample, clipped to the sample range:
        // factor 30 turns 200 into 230 and 240 into 255.
        RescaleOp op = new RescaleOp(1f, factor, null);
        BufferedImage brighter = op.filter(jpeg, null);

        image.flush();
        jpeg.flush();
        return brighter;
    }


    public static BufferedImage blur(BufferedImage image, int factor) {
        // Box filter: factor 3 gives nine weights of 1/9, so each pixel becomes the mean of its
        // 3x3 neighbourhood. EDGE_NO_OP copies edge pixels the kernel can't cover unchanged.
        float[] matrix = new float[factor * factor];
        for (int i = 0; i < factor * factor; i++) {
            matrix[i] = 1.0f / (factor * factor * 1.0f);
        }
        Kernel kernel = new Kernel(factor, factor, matrix);
        ConvolveOp sop = new ConvolveOp(kernel, ConvolveOp.EDGE_NO_OP, null);
        image = sop.filter(image, null);
        return image;
    }

    public static BufferedImage resize(BufferedImage imageToResize, int width) {
        int w = width;
        // Keeps the aspect ratio in int arithmetic, so the quotient is truncated before
        // Math.round: 3000x2000 resized to width 1500 gives height 1000, and 1000x333 resized to
        // width 500 gives 166.
        int h = Math.round(imageToResize.getHeight() * width / imageToResize.getWidth());

        Image resized = imageToResize.getScaledInstance(w, h, Image.SCALE_SMOOTH);
        BufferedImage buffered = new BufferedImage(w, h, BufferedImage.TYPE_INT_BGR);
        buffered.getGraphics().drawImage(resized, 0, 0, null);
        buffered.getGraphics().dispose();
        imageToResize.getGraphics().dispose();
        imageToResize = null;
        resized = null;
        return buffered;
    }

    public static BufferedImage rotate(BufferedImage image, float angle) {
        RenderedOp imageop = null;
        try {

            ParameterBlock params = new ParameterBlock();
            params.addSource(image);
            params.add(0.0f);
            params.add(0.0f);
            // JAI Rotate takes the angle in radians.
            params.add(angle);
            params.add(new InterpolationBilinear());

            // The copy extender makes rotated edges repeat border pixels instead of black.
            // The first two parameters put the rotation origin at (0,0).
            RenderingHints hints = new RenderingHints(JAI.KEY_BORDER_EXTENDER, BorderExtender.createInstance(BorderExtender.BORDER_COPY));

            hints.add(new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR));
            hints.add(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));

            imageop = JAI.create("Rotate", params, hints);

            image.flush();

            return imageop.getAsBufferedImage();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return image;
    }

    public static BufferedImage getCompressedJpeg(BufferedImage image, float scale) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpg");
        // Takes the first registered JPEG writer; next() throws if none is installed.
        ImageWriter writer = writers.next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // Quality runs from 0.0 to 1.0, with lower values meaning stronger compression. The
        // encoded bytes are decoded again, so the returned image carries the compression loss.
        param.setCompressionQuality(scale);
        ImageOutputStream ios = ImageIO.createImageOutputStream(baos);
        writer.setOutput(ios);
        writer.write(null, new IIOImage(image, null, null), param);
        writer.dispose();
        ios.close();

        InputStream in = new ByteArrayInputStream(baos.toByteArray());
        BufferedImage out = ImageIO.read(in);
        baos.close();
        in.close();
        return out;
    }

    public static BufferedImage gammaCorrection(BufferedImage original, double gamma) {
        // The table uses the exponent 1/gamma. Gamma 2.0 gives 0.5, so value 64 maps to
        // (int)(255*sqrt(64/255)) = 127, which brightens midtones.
        double gamma_new = 1 / gamma;
        int[] gamma_LUT = gamma_LUT(gamma_new);
        BufferedImage gamma_cor = new BufferedImage(original.getWidth(),
                original.getHeight(), original.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : original.getType());

        for (int i = 0; i < original.getWidth(); i++) {
            for (int j = 0; j < original.getHeight(); j++) {
                // Only alpha is read with hasalpha true; red, green and blue come from the same
                // packed value either way.
                int alpha = new Color(original.getRGB(i, j), true).getAlpha();
                int red = new Color(original.getRGB(i, j)).getRed();
                int green = new Color(original.getRGB(i, j)).getGreen();
                int blue = new Color(original.getRGB(i, j)).getBlue();
                // просто умножать все между 0 и 1 не получится, т.к. ограничение сверху
                red = gamma_LUT[red];
                green = gamma_LUT[green];
                blue = gamma_LUT[blue];

                int newPixel = colorToRGB(alpha, red, green, blue);
                gamma_cor.setRGB(i, j, newPixel);
            }

        }
        return gamma_cor;
    }

    // получаем конечные rgb
    public static int colorToRGB(int alpha, int red, int green, int blue) {

        // Packs the four channels into one ARGB int with alpha in the highest byte: 255, 16, 32,
        // 64 gives 0xFF102040. Each value must be 0..255, or it spills into the next byte.
        int newPixel = 0;
        newPixel += alpha;
        newPixel = newPixel << 8;
        newPixel += red;
        newPixel = newPixel << 8;
        newPixel += green;
        newPixel = newPixel << 8;
        newPixel += blue;

        return newPixel;

    }

    public static int[] gamma_LUT(double gamma_new) {

        int[] gamma_LUT = new int[256];
        for (int i = 0; i < gamma_LUT.length; i++) {
            // The cast truncates. For any positive exponent, 0 maps to 0 and 255 maps to 255, and
            // the table covers every 8-bit channel value.
            gamma_LUT[i] = (int) (255.0 * Math.pow(i / 255.0, gamma_new));
        }
        return gamma_LUT;
    }
}
