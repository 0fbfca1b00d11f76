/*
 * Cell editor around a combo box or text field that puts a plain text field in place of cells the
 * model marks read-only.
 */
package app.ui.editor;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ComboCellEditor extends DefaultCellEditor {

	public ComboCellEditor(JComboBox comboBox) {
		super(comboBox);
	}

	public ComboCellEditor(JTextField textField) {
		super(textField);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (table.getModel().isCellEditable(row, column)) {
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		} else {
			return new JTextField(value != null ? value.toString() : "");
		}
	}

	@Override
	public Object getCellEditorValue() {
		// A combo gives its selected item; the text field constructor's editor gives its text.
		return getComponent() instanceof JComboBox ? ((JComboBox) getComponent()).getSelectedItem() : super.getCellEditorValue();
	}
}
