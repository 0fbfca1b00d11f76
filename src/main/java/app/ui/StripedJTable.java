/*
 * Table with single-row selection whose cells drawn by the default Object renderer alternate white
 * and light grey by view row, plus helpers that add and clear rows of its DefaultTableModel.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class StripedJTable extends JTable {
	private final Color stripeColor;

	public StripedJTable() {
		rowHeight = 20;
		stripeColor = new Color(243, 243, 243);
		configureTable();
	}

	private void configureTable() {
		setFocusable(false);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		// One renderer component paints every cell, so the background is set on each call: row 0
		// white, row 1 grey, row 2 white. Selected rows keep the selection colour set by super.
		setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (!isSelected) {
					c.setBackground(row % 2 == 0 ? Color.WHITE : stripeColor);
				}
				return c;
			}
		});
	}

	/**
	 * Casts the model, so it must still be a DefaultTableModel.
	 */
	public void addRow(Object[] objects) {
		DefaultTableModel dtm = (DefaultTableModel) getModel();
		dtm.addRow(objects);
	}

	public void clearRows() {
		DefaultTableModel dtm = (DefaultTableModel) getModel();
		dtm.setRowCount(0);
	}

	public static void setCheckBoxColumn(StripedJTable customJTable, int column) {
		customJTable.getColumnModel().getColumn(column).setCellEditor(new DefaultCellEditor(new CenteredCheckBox()));
		customJTable.getColumnModel().getColumn(column)
				.setCellRenderer(RendererWrapper.wrap(customJTable.getDefaultRenderer(Boolean.class)));
	}

}
