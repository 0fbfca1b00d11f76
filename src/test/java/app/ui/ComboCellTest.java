/*
 * Checks ComboCellEditor and ComboCellRenderer on real JTables, each test running entirely on the
 * event thread through invokeAndWait. The editor hands out its own component for editable cells
 * and a read-only text field otherwise. The renderer shows a shared combo only under a plain
 * JComboBox editor, and painting one cell must not disturb a cell being edited. A ComboCellEditor
 * built on a JTextField commits the typed text.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import app.ui.editor.ComboCellEditor;
import app.ui.editor.ComboCellRenderer;

class ComboCellTest {

    @Test
    void editorGivesATextFieldForCellsThatCannotBeEdited() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Only column 0 is editable, so column 1 exercises the branch for cells that cannot be
            // edited.
            JTable table = new JTable(new DefaultTableModel(new Object[][] {{"a", 5}}, new Object[] {"x", "y"}) {
                @Override
                public boolean isCellEditable(int row, int column) {
                    return column == 0;
                }
            });
            ComboCellEditor editor = new ComboCellEditor(new JComboBox<>(new String[] {"a", "b"}));
            // For an editable cell the editor returns its own component, the combo.
            assertSame(editor.getComponent(), editor.getTableCellEditorComponent(table, "a", false, 0, 0));
            // A non-editable cell gets a JTextField showing the value as text, so 5 reads as "5"
            // and null as "".
            assertEquals("5", ((JTextField) editor.getTableCellEditorComponent(table, 5, false, 0, 1)).getText());
            assertEquals("", ((JTextField) editor.getTableCellEditorComponent(table, null, false, 0, 1)).getText());
        });
    }

    @Test
    void rendererShowsTheSharedComboOnlyForAPlainJComboBoxEditor() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTable table = new JTable(new DefaultTableModel(new Object[][] {{"b"}}, new Object[] {"x"}));
            JComboBox<String> shared = new JComboBox<>(new String[] {"a", "b"});
            ComboCellRenderer renderer = new ComboCellRenderer(shared);
            table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JComboBox<>(new String[] {"a", "b"})));
            // The column's editor wraps a plain JComboBox, so the renderer returns the shared
            // combo with the cell value selected.
            assertSame(shared, renderer.getTableCellRendererComponent(table, "b", false, false, 0, 0));
            assertEquals("b", shared.getSelectedItem());
            // An anonymous JComboBox subclass is no longer a plain JComboBox, so the renderer
            // returns itself instead.
            table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JComboBox<String>() { }));
            assertSame(renderer, renderer.getTableCellRendererComponent(table, "b", false, false, 0, 0));
        });
    }

    @Test
    void paintingAnotherCellLeavesTheEditedOneAndATextFieldEditorCommitsItsText() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTable table = new JTable(new DefaultTableModel(new Object[][] {{"a"}, {"b"}}, new Object[] {"x"}));
            table.getColumnModel().getColumn(0).setCellEditor(new ComboCellEditor(new JComboBox<>(new String[] {"a", "b"})));
            // Row 0 is now being edited and holds "a" when row 1 is painted.
            table.editCellAt(0, 0);
            // Painting row 1 with "b" must not write into the edited row, which keeps "a".
            new ComboCellRenderer(new JComboBox<>(new String[] {"a", "b"})).getTableCellRendererComponent(table, "b", false, false, 1, 0);
            assertEquals("a", table.getValueAt(0, 0));
            // Ends that edit before the column editor is replaced.
            table.getCellEditor().stopCellEditing();

            ComboCellEditor text = new ComboCellEditor(new JTextField());
            table.getColumnModel().getColumn(0).setCellEditor(text);
            table.editCellAt(1, 0);
            ((JTextField) text.getComponent()).setText("d");
            // Stopping the edit stores the text field's "d" in row 1.
            text.stopCellEditing();
            assertEquals("d", table.getValueAt(1, 0));
        });
    }
}
