/*
 * Check box drawn horizontally centered in its space, used as the editor of the tables' check-box
 * columns.
 */
package app.ui;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

public class CenteredCheckBox extends JCheckBox {
	private static final Color BACKGROUND_COLOR = new Color(243, 243, 243);

	public CenteredCheckBox() {
		alignCenter();
	}

	private void alignCenter() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

}
