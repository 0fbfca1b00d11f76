/*
 * Tests the helpers the exports share. These list and read bundled scripts, take a file name from
 * a path with mixed separators, turn a query into rows or a pipe-separated file, and clear or
 * delete the output folder. File work happens under the JUnit temp folder, and the query test uses
 * an in-memory H2 database.
 */
package app.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportUtilsTest {

    @TempDir
    Path temp;

    @Test
    void listsTheScriptsOfAFolderSortedAndReadsThem() throws Exception {
        // Scripts are found by resource folder and extension and come back sorted, a before b,
        // with the folder prefix kept.
        List<String> scripts = ExportUtils.listFiles("listtest/", ".sql");
        assertEquals(List.of("listtest/a.sql", "listtest/b.sql"), scripts);
        // readFile returns the whole text of the script, including its final newline.
        assertEquals("SELECT 2\n", ExportUtils.readFile(scripts.get(0)));
        // Either separator counts, so the name is what follows whichever one comes last.
        assertEquals("b.sql", ExportUtils.getFileName("sql\\x/b.sql"));
        assertEquals("b.sql", ExportUtils.getFileName("sql/x\\b.sql"));
        // A folder with no resources gives an empty list rather than an error.
        assertEquals(List.of(), ExportUtils.listFiles("missing/", ".sql"));
    }

    @Test
    void writesTheRowsOfAQueryWithAHeaderAndTheNullDefault() throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:rows")) {
            try (Statement statement = conn.createStatement()) {
                // The quoted "Name" keeps its case in H2, while the unquoted code becomes CODE.
                statement.execute("CREATE TABLE t (code INT, \"Name\" VARCHAR(20))");
                statement.execute("INSERT INTO t VALUES (2, 'Ana'), (1, NULL)");
            }
            String sql = "SELECT code, \"Name\" FROM t ORDER BY code";
            // With true and "" the null name comes back as "", every key is upper-cased, and the
            // key order follows the select list.
            List<Map<String, String>> rows = ExportUtils.executeQuery(sql, true, "", conn);
            assertEquals(List.of(Map.of("CODE", "1", "NAME", ""), Map.of("CODE", "2", "NAME", "Ana")), rows);
            assertEquals(List.of("CODE", "NAME"), List.copyOf(rows.get(0).keySet()));
            // With false the null stays null, and the key keeps the label's own case, "Name".
            assertEquals(null, ExportUtils.executeQuery(sql, false, null, conn).get(0).get("Name"));

            // The exports join Windows paths; the folders are made here as real ones.
            String path = temp + "\\Extract\\sub\\t.txt";
            // exportQuery creates the missing Extract and sub folders from the backslash path and
            // writes one header line and one line per row. It writes "-" for the null value and
            // keeps the label case, "Name", in the header.
            ExportUtils.exportQuery(path, sql, false, "-", conn);
            File file = temp.resolve("Extract/sub/t.txt").toFile();
            assertEquals(List.of("CODE|Name", "1|-", "2|Ana"), Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
        }
    }

    @Test
    void clearsOrCreatesTheOutputFolder() throws Exception {
        Path extract = temp.resolve("Extract");
        Files.createDirectories(extract.resolve("tabelas"));
        Files.writeString(extract.resolve("tabelas/old.txt"), "x");
        // clearFolder removes the contents, including the nested tabelas folder, but keeps Extract
        // itself.
        ExportUtils.clearFolder(temp + "\\Extract");
        assertTrue(Files.isDirectory(extract));
        assertEquals(0, extract.toFile().list().length);
        ExportUtils.deleteFolder(extract.toString());
        assertFalse(Files.exists(extract));
        // Deleting a folder that is absent does not throw, and clearFolder then creates the folder
        // anew.
        ExportUtils.deleteFolder(extract.toString());
        ExportUtils.clearFolder(extract.toString());
        assertTrue(Files.isDirectory(extract));
    }
}
