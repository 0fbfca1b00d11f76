package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Gives any renderer the stripes of StripedJTable, so check-box columns and JXTable columns match
 * the rest of the table.
 */
public class RendererWrapper {

	private static final Color STRIPE_COLOR = new Color(243, 243, 243);

	public static TableCellRenderer wrap(TableCellRenderer renderer) {
		return (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) -> {
			Component c = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Selected rows keep the selection colour, as in StripedJTable.
			if (!isSelected) {
				c.setBackground(row % 2 == 0 ? Color.WHITE : STRIPE_COLOR);
			}
			return c;
		};
	}
}
