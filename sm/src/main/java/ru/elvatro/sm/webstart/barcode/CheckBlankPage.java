/*
 * Decides whether a scanned page is blank by measuring how widely its pixel values spread. isBlank
 * shrinks the image to a quarter of its size, passes it through ImageUtils.cropPunch, and
 * brightens it by 30. It then keeps a running standard deviation of the packed RGB integers. The
 * page counts as blank when that value stays below BLANK_THRESHOLD across every pixel.
 */
package ru.elvatro.sm.webstart.barcode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import ru.elvatro.sm.webstart.util.ImageUtils;

public class CheckBlankPage {
	private static final Logger logger = Logger.getLogger(BarcodeRecognize.class.getName());
	/**
	 * Compared against the standard deviation of packed 24-bit RGB values, not against a
	 * per-channel brightness.
	 */
	private static final int BLANK_THRESHOLD = 200000;

	public static void main(String[] args) {
		BufferedImage img = null;
		try {
			img = ImageIO.read(new File("c:/image0586.jpg"));
			boolean b = isBlank(img);
			System.out.println("isBlank=" + b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isBlank(BufferedImage bi ) throws OutOfMemoryError {
		try {
			// Uses integer division, so a 2480x3508 scan is reduced to 620x877 before it is
			// analysed.
			int w = bi.getWidth() / 4;
			int h = bi.getHeight() / 4;
			BufferedImage buf = ImageUtils.scale(bi, w, h);
			buf = ImageUtils.cropPunch(buf);
			buf = ImageUtils.increaseBrightness(buf, 30);
			long count = 0, total = 0;
			double totalVariance = 0D, stdDev = 0D;
			int height = buf.getHeight();
			int width = buf.getWidth();
			int[] pixels = new int[width * height];
			PixelGrabber pg = new PixelGrabber(buf, 0, 0, width, height, pixels, 0, width);
			pg.grabPixels();
			// Both loops exit as soon as stdDev reaches the threshold, so a busy page stops early
			// and returns false.
			for (int j = 0; j < height && stdDev < BLANK_THRESHOLD; j++) {
				for (int i = 0; i < width && stdDev < BLANK_THRESHOLD; i++) {
					count++;
					int pixel = pixels[j * width + i];
					int red = (pixel >> 16) & 0xff;
					int green = (pixel >> 8) & 0xff;
					int blue = (pixel) & 0xff;
					// An alpha of 0 leaves only the RGB bits, so pixelValue falls between 0 and
					// 0xFFFFFF.
					int pixelValue = new Color(red, green, blue, 0).getRGB();
					total += pixelValue;
					// The mean is computed with long division before the cast, so it is truncated
					// to a whole number.
					double avg = (double) (total / count);
					totalVariance += Math.pow(pixelValue - avg, 2);
					stdDev = Math.sqrt(totalVariance / count);
				}
			}
			pixels = null;
			logger.info("THRESHOLD=" + stdDev);
			if (stdDev < BLANK_THRESHOLD) {
				logger.info( "isBlank=true");
				return true;
			} else {
				logger.info( "isBlank=false");
				return false; 
			}
	
		} catch (InterruptedException e) {
			// If grabPixels is interrupted, the page is reported as not blank.
			e.printStackTrace();
		}
		return false;
	}

}
