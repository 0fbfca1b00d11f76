package app.export;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import app.TestSupport;
import app.support.AppConfig;

/**
 * What the export tests share: tables of two rows and the check of a finished export.
 */
final class ExportCheck {

    static final String[] COMPANIES = {"1, 'Alfa'", "2, 'Beta'"};
    static final String[] EMPLOYEES = {"1, 10, 'Ana'", "2, 20, 'Bruno'"};

    private ExportCheck() {
    }

    /** The text exported from a table filled with COMPANIES. */
    static String companies(String header) {
        return header + "\n1|Alfa\n2|Beta\n";
    }

    /** The text exported from a table filled with EMPLOYEES. */
    static String employees(String header) {
        return header + "\n1|10|Ana\n2|20|Bruno\n";
    }

    static void table(Connection conn, String name, String columns, String... rows) throws SQLException {
        try (Statement statement = conn.createStatement()) {
            statement.execute("CREATE TABLE " + name + " (" + columns + ")");
            for (String row : rows) {
                statement.execute("INSERT INTO " + name + " VALUES (" + row + ")");
            }
        }
    }

    /**
     * Runs the task, which must end with only the closing message, and checks that extract.zip
     * holds exactly the expected entries and that each is still in Extract with the same text.
     */
    static void assertExport(Thread task, Map<String, String> expected) throws Exception {
        assertEquals(List.of("Extração finalizada!\nArquivo gerado: " + AppConfig.zipFilePath), TestSupport.run(task));
        assertEquals(expected, TestSupport.zipEntries());
        for (Map.Entry<String, String> entry : expected.entrySet()) {
            assertEquals(entry.getValue(), Files.readString(new File(TestSupport.EXTRACT, entry.getKey()).toPath()));
        }
    }
}
