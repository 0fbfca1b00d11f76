/*
 * Checks that ViewMain lists the systems in the system combo box and that choosing a system
 * refills the database combo box. The combo is enabled while it has entries and disabled when it
 * is left empty.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ViewMainTest {

    /**
     * Copies the entries in index order, so the assertions compare both content and order.
     */
    private static List<String> items(JComboBox<String> combo) {
        List<String> items = new ArrayList<>();
        for (int index = 0; index < combo.getItemCount(); index++) {
            items.add(combo.getItemAt(index));
        }
        return items;
    }

    @Test
    void listsTheSystemsByConstantNameAndTheDatabasesOfEach() throws Exception {
        // Builds and reads the frame on the event dispatch thread; invokeAndWait rethrows a failed
        // assertion wrapped, so the test still fails.
        SwingUtilities.invokeAndWait(() -> {
            ViewMain main = new ViewMain();
            List<String> systems = items(main.getSystemComboBox());
            assertEquals(17, systems.size());
            assertEquals("Alterdata", systems.get(0));
            assertTrue(systems.indexOf("SCI Visual") < systems.indexOf("Sibrax"));
            assertTrue(systems.contains("Mario Monteiro"));
            assertEquals(List.of("PostgreSQL"), items(main.getDatabaseComboBox()));

            main.getSystemComboBox().setSelectedItem("Fortes");
            assertEquals(List.of("Firebird", "SQLServer"), items(main.getDatabaseComboBox()));
            assertTrue(main.getDatabaseComboBox().isEnabled());

            // A system with no databases leaves the list empty and the combo disabled.
            main.getSystemComboBox().setSelectedItem("Contmatic");
            assertEquals(List.of(), items(main.getDatabaseComboBox()));
            assertFalse(main.getDatabaseComboBox().isEnabled());
            // Disposing releases the frame so no window outlives the test.
            main.dispose();
        });
    }
}
