package app.ui.editor;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

public class ComboCellRenderer extends DefaultTableCellRenderer {
	private final JComboBox<String> comboBox;

	public ComboCellRenderer(JComboBox<String> comboBox) {
		this.comboBox = comboBox;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Shows the shared combo only when the cell editor's component class is exactly JComboBox,
		// not a subclass. One combo instance serves every such cell. The editor's component is
		// read without setting it to this cell's value, which would change a cell being edited;
		// ComboCellEditor gives cells that cannot be edited a text field.
		TableCellEditor editor = table.getCellEditor(row, column);
		if (editor instanceof DefaultCellEditor && JComboBox.class == ((DefaultCellEditor) editor).getComponent().getClass()
				&& !(editor instanceof ComboCellEditor && !table.getModel().isCellEditable(row, column))) {
			comboBox.setSelectedItem(value);
			return comboBox;
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
