package app.ui.editor;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ComboCellRenderer extends DefaultTableCellRenderer {
	private final JComboBox<String> comboBox;

	public ComboCellRenderer(JComboBox<String> comboBox) {
		this.comboBox = comboBox;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Shows the shared combo only when the cell editor's component class is exactly JComboBox,
		// not a subclass. One combo instance serves every such cell.
		if (JComboBox.class == table.getCellEditor(row, column)
				.getTableCellEditorComponent(table, value, isSelected, row, column).getClass()) {
			comboBox.setSelectedItem(value);
			return comboBox;
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
