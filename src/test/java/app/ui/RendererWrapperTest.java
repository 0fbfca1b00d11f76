/*
 * Checks that the renderer setCheckBoxColumn installs on a StripedJTable column stripes like the
 * rest of the table. Row 0 paints white, row 1 paints gray 243, and a selected row paints the
 * table's selection background, all on the event thread.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.junit.jupiter.api.Test;

class RendererWrapperTest {

    @Test
    void checkBoxColumnsStripeLikeTheRestOfTheTable() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            StripedJTable table = new StripedJTable();
            // The model is set before setCheckBoxColumn, so column 0 exists when its renderer is
            // installed.
            table.setModel(new DefaultTableModel(new Object[][] {{true, "a"}, {false, "b"}}, new Object[] {"", "Empresa"}));
            StripedJTable.setCheckBoxColumn(table, 0);
            TableCellRenderer renderer = table.getColumnModel().getColumn(0).getCellRenderer();
            assertEquals(Color.WHITE, renderer.getTableCellRendererComponent(table, true, false, false, 0, 0).getBackground());
            assertEquals(new Color(243, 243, 243), renderer.getTableCellRendererComponent(table, false, false, false, 1, 0).getBackground());
            assertEquals(table.getSelectionBackground(), renderer.getTableCellRendererComponent(table, false, true, false, 1, 0).getBackground());
        });
    }
}
