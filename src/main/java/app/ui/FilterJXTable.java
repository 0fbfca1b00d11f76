/*
 * Table with swingbits row filtering and single-row selection, plus helpers that read and write
 * its model. The row helpers cast the model to DefaultTableModel, so any model set on the table
 * must be one or they throw ClassCastException. Row and column arguments to the model helpers are
 * model indexes, which differ from view indexes once a filter hides or reorders rows.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.oxbow.swingbits.table.filter.TableRowFilterSupport;

public class FilterJXTable extends JXTable {

	public FilterJXTable() {
		super();
		rowHeight = 20;
		configureFilter();
	}

	private void configureFilter() {
		setFocusable(false);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		TableRowFilterSupport.forTable(this).actions(true).searchable(true)
				.apply();
	}

	public void addRow(Object[] objects) {
		DefaultTableModel dtm = (DefaultTableModel) getModel();
		dtm.addRow(objects);
	}

	public void clearRows() {
		DefaultTableModel dtm = (DefaultTableModel) getModel();
		dtm.setRowCount(0);
	}

	public void setModelValueAt(Object aValue, int row, int column) {
		DefaultTableModel dtm = (DefaultTableModel) getModel();
		dtm.setValueAt(aValue, row, column);
	}

	/**
	 * Columns from start to the last column-model position get the wrapped Object renderer; a
	 * start at or past the column count changes nothing.
	 */
	public void applyRendererFrom(int start) {
		for (int index = start; index < getColumnModel().getColumnCount(); index++)
			getColumnModel().getColumn(index).setCellRenderer(RendererWrapper.wrap(getDefaultRenderer(Object.class)));
	}

	public Object getModelValueAt(int row, int column) {
		return getModel().getValueAt(row, column);
	}

	/**
	 * Copies every model row, including rows the filter currently hides, into a fresh array
	 * holding all its column values.
	 */
	public List<Object[]> getAllRows() {
		List<Object[]> list = new ArrayList<>();
		TableModel model = getModel();
		int columnCount = model.getColumnCount();
		for (int indexRow = 0; indexRow < model.getRowCount(); indexRow++) {
			Object[] columns = new Object[columnCount];
			for (int indexColumn = 0; indexColumn < columnCount; indexColumn++) {
				columns[indexColumn] = model.getValueAt(indexRow, indexColumn);
			}
			list.add(columns);
		}
		return list;
	}

	public static void setCheckBoxColumn(FilterJXTable customJXTable, int column) {
		customJXTable.getColumnModel().getColumn(column).setCellEditor(new DefaultCellEditor(new CenteredCheckBox()));
		customJXTable.getColumnModel().getColumn(column)
				.setCellRenderer(RendererWrapper.wrap(customJXTable.getDefaultRenderer(Boolean.class)));
	}

}
