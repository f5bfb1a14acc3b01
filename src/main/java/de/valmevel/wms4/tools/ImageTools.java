package de.valmevel.wms4.tools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Image helpers.
 */
public class ImageTools {

	/**
	 * Converts an image to grey scale.
	 * @param image the image
	 * @return a grey copy of the image
	 */
	public static BufferedImage convertToGray(Image image) {
		// The icon waits until a not yet loaded image is complete.
		Image loaded = new ImageIcon(image).getImage();
		BufferedImage gray = new BufferedImage(loaded.getWidth(null), loaded.getHeight(null), BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = gray.createGraphics();
		// Transparent parts become white, as on paper.
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, gray.getWidth(), gray.getHeight());
		g.drawImage(loaded, 0, 0, null);
		g.dispose();
		return gray;
	}
}
