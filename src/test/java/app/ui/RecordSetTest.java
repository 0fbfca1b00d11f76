/*
 * Checks the RecordSet cursor. An empty set starts at -1 and next fails. A set of two rows reads
 * null before the first next and moves through rows 0 and 1. A third next returns false and leaves
 * the cursor on row 1, so getString still reads Bia.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RecordSetTest {

    @Test
    void readsNullBeforeNextAndStopsOnTheLastRow() {
        RecordSet empty = new RecordSet();
        assertFalse(empty.next());
        assertEquals(-1, empty.getCursor());

        RecordSet rows = new RecordSet(new ArrayList<>(List.of("nome")));
        rows.addRow(new Object[] {"Ana"});
        rows.addRow(new Object[] {"Bia"});
        assertNull(rows.getString("nome"));
        assertTrue(rows.next());
        assertTrue(rows.next());
        assertFalse(rows.next());
        assertEquals(1, rows.getCursor());
        assertEquals("Bia", rows.getString("nome"));
    }
}
