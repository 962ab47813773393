/*
 * A Swing dialog that shows a scanned image stretched to fill the dialog, and a click on the image
 * hides it. The constructor sizes the dialog to half the screen width and to the screen height
 * minus 100. setImage must be called after that sizing, because it scales to the dialog's current
 * size.
 */
package ru.elvatro.sm.webstart.scan;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class PreviewForm extends JDialog {

	private static final long serialVersionUID = 1L;

	private JLabel previewBody;
	
	
	public PreviewForm(){
		try{			
			// If the icon cannot be loaded, the error is printed and the dialog keeps its default
			// icon.
			Image img = ImageIO.read(getClass().getResource("/resources/scanner.png"));
			this.setIconImage(img);
		}catch(Exception e){
			e.printStackTrace();    
		}
		this.setTitle("Просмотр");
		this.setSize(Toolkit.getDefaultToolkit().getScreenSize().width/2, Toolkit.getDefaultToolkit().getScreenSize().height-100);
		this.setLocation(20, 20);
		
		previewBody = new JLabel();
		previewBody.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				close();
			}

		});
	}
	
	
	public void close(){
		this.setVisible(false);
	}	
	
	
	public void setImage(BufferedImage img){
		
		// Stretches the image to the dialog's exact size without keeping the aspect ratio. On a
		// 1920x1080 screen the result is 960x980.
		BufferedImage resizedImage = resize(this.getWidth(), this.getHeight(), img);
		
		if(previewBody.getIcon()!=null && previewBody.getIcon()!=null){
			((ImageIcon)previewBody.getIcon()).getImage().flush();
		}
		
		ImageIcon icon = new ImageIcon(resizedImage);
		previewBody.setIcon(icon);    
		// Adds the same label instance on every call.
		this.add(previewBody);		
	}	
	
	
	private BufferedImage resize(int x, int y, BufferedImage image) {
		 
		Image im = image.getScaledInstance(x, y, Image.SCALE_SMOOTH);
		BufferedImage resized = new BufferedImage(x, y, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = resized.createGraphics();
		g.drawImage(im, 0, 0, x, y, null);
		g.dispose();
		// Flushes the source image that the caller passed in, after it has been drawn into the new
		// copy.
		image.flush();
		return resized;
		
	} 

}
