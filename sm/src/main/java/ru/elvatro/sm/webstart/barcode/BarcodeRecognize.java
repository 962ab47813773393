/*
 * Decodes CODE_128 barcode text from an image with ZXing and retries with stronger preprocessing
 * when a pass fails. recognize calls _recognize with stages 1, 2 and 3 in that order and stops at
 * the first non-null text. Each stage prepares the image, binarizes it with HybridBinarizer and
 * decodes with TRY_HARDER. A failed pass returns null without throwing.
 */
package ru.elvatro.sm.webstart.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import ru.elvatro.sm.webstart.util.ImageUtils;

public class BarcodeRecognize {
	private static final Logger logger = Logger.getLogger(BarcodeRecognize.class.getName());
	private static final String BARCODE_BEGIN = "BarcodeRecognize...";
	private static final String BARCODE_FOUND = "BarcodeRecognize.FOUND=";
	private static final String BARCODE_NOT_FOUND = "BarcodeRecognize.NOT_FOUND";
	
	/**
	 * Returns null only when all three stages fail. An image that decodes as it stands is never
	 * blurred or gamma-corrected.
	 */
	public static String recognize (BufferedImage image, int stage) {
		String bc = _recognize (image, 1);
		if (bc == null) {
			bc = _recognize (image, 2);
		}
		if (bc == null) {
			bc = _recognize (image, 3);
		}
		return bc;
	}

	/**
	 * @param stage
	 * 1 - no image processing
	 * 2 - image blurring
	 * 3 - gamma correction and blurring
	 */
	private static String _recognize (BufferedImage image, int stage) {
		BufferedImage img = null;
		try {
			logger.info(BARCODE_BEGIN);
			if (stage == 1) {
				img = image;
			} else if (stage == 2) {
				img = ImageUtils.blur(image, 2);				
			} else if (stage == 3) {
				img = ImageUtils.gammaCorrection(image, 0.4);
				img = ImageUtils.blur(img, 2);				
			} else {
				// A stage outside 1 to 3 returns null before any decoding is tried.
				return null;
			}
						
			LuminanceSource source = new BufferedImageLuminanceSource(img);
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				Hashtable<DecodeHintType, Serializable> hintMap = new Hashtable<>();
				Vector<BarcodeFormat> barcodeFormats = new Vector<BarcodeFormat>();
				// Restricting the reader to CODE_128 means that barcodes in any other symbology
				// are reported as not found.
				barcodeFormats.add(BarcodeFormat.CODE_128);
				hintMap.put(DecodeHintType.POSSIBLE_FORMATS, barcodeFormats);
				hintMap.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
				Result codeResult = new MultiFormatReader().decode(binaryBitmap, hintMap);
				logger.info(BARCODE_FOUND + codeResult.getText() + ": stage=" + stage);
				return codeResult.getText();
			} catch (NotFoundException e) {
				// NotFoundException is the normal outcome when there is no barcode, so it is only
				// logged. Any other exception reaches the outer catch, is printed, and also
				// returns null.
				logger.info(BARCODE_NOT_FOUND + ": stage=" + stage);
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Manual check that reads one image from disk, blurs it with radius 1, and prints the decoded
	 * text.
	 */
	public static void main(String[] args) {
		BufferedImage img = null;
		try {
			img = ImageIO.read(new File("d:/scan_stage3_1530797695601.jpg"));
			img = ImageUtils.blur(img, 1);
			String bc = BarcodeRecognize.recognize(img, 1);
			System.out.println("bc=" + bc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
