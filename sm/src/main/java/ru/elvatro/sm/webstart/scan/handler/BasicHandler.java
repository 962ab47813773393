/*
 * Callbacks that ScannerInterface.update dispatches to by metadata type; acquiredPdf and
 * processImage are outside that dispatch, though ScannerHandler.acquired calls processImage
 * itself.
 */
package ru.elvatro.sm.webstart.scan.handler;

import java.awt.image.BufferedImage;

import uk.co.mmscomputing.device.scanner.ScannerIOMetadata;
import uk.co.mmscomputing.device.scanner.ScannerIOMetadata.Type;

public interface BasicHandler{
	void negotiate(Type type, ScannerIOMetadata m);
	void acquired(Type tp, ScannerIOMetadata metadata);
	void acquiredPdf(BufferedImage ti,int count);
	void stateChange(Type type, ScannerIOMetadata m);
	void exception(Type type, ScannerIOMetadata m);
	void processImage(BufferedImage img);
}
