/*
 * Drives the connection dialogs, the folder picker and the Contmatic and Dominio exports as a user
 * would. Before each test, TestSupport.answerDialogs starts a user thread that records into
 * messages the text of each message it answers. After each test that thread is interrupted and
 * joined, so it cannot answer the next test's messages. Windows are built through edt, shown with
 * open, and filled and pressed through type and click, keeping Swing calls on the event thread.
 * The Dominio export runs in a child JVM and is judged by its log and exit code.
 */
package view;

import static app.TestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.firebirdsql.management.FBManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.TestSupport;
import app.support.AppConfig;
import view.dialog.FirebirdConnectionDialog;
import view.dialog.FolderPickerDialog;
import view.dialog.SqlServerConnectionDialog;
import view.window.ContmaticExportWindow;

/**
 * The connection and folder dialogs and the company windows, driven through their fields and
 * buttons while a user answers their messages.
 */
class DialogsTest {

    /**
     * The H2 folder shared with the SQL Server dialog and the Dominio export; the child JVM
     * receives it again as -Dstubs.h2.dir.
     */
    private static final String H2 = System.getProperty("stubs.h2.dir");

    /**
     * Copy-on-write, because the user thread adds messages while the test thread reads them.
     */
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private Thread user;

    @BeforeEach
    void startUser() {
        user = TestSupport.answerDialogs(messages, dialog -> { });
    }

    @AfterEach
    void stopUser() throws InterruptedException {
        user.interrupt();
        user.join();
    }

    /**
     * Runs the action on the event thread and returns its result; task.get rethrows a failure of
     * the action wrapped in ExecutionException, so a field that find cannot locate fails the test.
     */
    private static <T> T edt(Callable<T> action) throws Exception {
        FutureTask<T> task = new FutureTask<>(action);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /** Builds the window and shows it as the launcher does, without blocking on a modal one. */
    private static <T extends Window> T open(Callable<T> build) throws Exception {
        T window = edt(build);
        // invokeLater is used because setVisible on a modal dialog blocks until it closes. The
        // loop then waits up to 100 × 50 ms, five seconds, and returns the window even if it never
        // shows.
        SwingUtilities.invokeLater(() -> window.setVisible(true));
        for (int wait = 0; wait < 100 && !window.isShowing(); wait++) {
            Thread.sleep(50);
        }
        return window;
    }

    /** Types each value into the field of the name before it. */
    private static void type(Container parent, String... namesAndValues) throws Exception {
        edt(() -> {
            // The values are read in pairs, so ("host", "localhost", "port", "3050") sets host and
            // then port; an odd count throws at the missing value.
            for (int index = 0; index < namesAndValues.length; index += 2) {
                find(parent, JTextComponent.class, namesAndValues[index]).setText(namesAndValues[index + 1]);
            }
            return null;
        });
    }

    /** Returns once the click and any message it showed are done. */
    private static void click(Container parent, String name) throws Exception {
        edt(() -> {
            find(parent, JButton.class, name).doClick();
            return null;
        });
    }

    @Test
    void firebirdShowsTheServerErrorThenReconnectsInTheDatabaseCharacterSet() throws Exception {
        String database = "/tmp/extrator-fb/dialogos.fdb";
        try (FBManager manager = new FBManager()) {
            manager.setServer("localhost");
            manager.setPort(3050);
            // The database is created with ISO8859_1 as its default character set, and forceCreate
            // lets it replace a file left by an earlier run.
            manager.setDefaultCharacterSet("ISO8859_1");
            manager.setForceCreate(true);
            manager.start();
            manager.createDatabase(database, "SYSDBA", "masterkey");
        }
        String url = "jdbc:firebirdsql:localhost/3050:" + database;
        // The setup connection also uses ISO8859_1, so 'Ação' is stored in the database's own
        // encoding.
        try (Connection conn = DriverManager.getConnection(url + "?encoding=ISO8859_1", "SYSDBA", "masterkey");
                Statement statement = conn.createStatement()) {
            statement.execute("CREATE TABLE acao (texto VARCHAR(10))");
            statement.execute("INSERT INTO acao VALUES ('Ação')");
        }
        FirebirdConnectionDialog dialog = open(() -> new FirebirdConnectionDialog(null, true));
        type(dialog, "host", "localhost", "port", "3050", "database", database, "user", "SYSDBA", "password", "errada");
        click(dialog, "ok");
        // The wrong password yields exactly one message carrying the server's error text, and the
        // dialog stays open with no connection.
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).contains("user name and password are not defined"), messages.get(0));
        assertTrue(dialog.isShowing());
        assertNull(dialog.getConnection());

        type(dialog, "password", "masterkey");
        click(dialog, "ok");
        // With the right password the same dialog connects and closes itself.
        assertFalse(dialog.isShowing());
        // The literal matches only when the connection sends it in the database's character set.
        try (Connection conn = dialog.getConnection(); Statement statement = conn.createStatement();
                ResultSet rs = statement.executeQuery("SELECT texto FROM acao WHERE texto = 'Ação'")) {
            assertTrue(rs.next());
            assertEquals("Ação", rs.getString(1));
        }
    }

    @Test
    void sqlServerListsTheDatabasesAndConnectsToThePickedOne() throws Exception {
        for (String name : List.of("dialogos_a", "dialogos_b")) {
            // Opening and closing an H2 connection is enough to create each database file.
            DriverManager.getConnection("jdbc:h2:" + H2 + "/" + name + ";MODE=MSSQLServer", "sa", "").close();
        }
        SqlServerConnectionDialog dialog = open(() -> new SqlServerConnectionDialog(null, true));
        type(dialog, "host", "localhost", "port", "1433");
        click(dialog, "list");
        JComboBox<?> databases = find(dialog, JComboBox.class, "databases");
        List<Object> listed = edt(() -> {
            List<Object> items = new ArrayList<>();
            for (int index = 0; index < databases.getItemCount(); index++) {
                items.add(databases.getItemAt(index));
            }
            // The pick is made in the same event-thread task that reads the items, before ok is
            // pressed.
            databases.setSelectedItem("dialogos_b");
            return items;
        });
        // containsAll is used because other databases in the shared H2 folder may be listed too.
        assertTrue(listed.containsAll(List.of("dialogos_a", "dialogos_b")), listed.toString());
        click(dialog, "ok");
        // An empty list shows that connecting raised no message.
        assertEquals(List.of(), messages);
        try (Connection conn = dialog.getConnection()) {
            // The catalog is upper-cased before comparing, so the check does not depend on the
            // case the driver reports.
            assertEquals("DIALOGOS_B", conn.getCatalog().toUpperCase());
        }
    }

    @Test
    void folderPickerNamesTheMissingFoldersUntilTheFolderHasThem(@TempDir Path folder) throws Exception {
        FolderPickerDialog dialog = open(() -> {
            FolderPickerDialog picker = new FolderPickerDialog(null, true, false);
            picker.setRequiredFiles("Geral", "Empresas");
            return picker;
        });
        type(dialog, "folder", folder.toString());
        // Neither entry exists yet, so the first message names both, in the order they were
        // required.
        click(dialog, "ok");
        Files.createDirectory(folder.resolve("Geral"));
        // Empresas is made as a plain file, and the second message still names it.
        Files.createFile(folder.resolve("Empresas"));
        click(dialog, "ok");
        assertEquals(List.of("A pasta informada não contém: Geral, Empresas", "A pasta informada não contém: Empresas"),
                messages);
        assertTrue(dialog.isShowing());
        // While anything is missing the dialog stays open and getFolder returns null.
        assertNull(dialog.getFolder());

        Files.delete(folder.resolve("Empresas"));
        // Once Empresas is a folder the check passes, getFolder returns the typed path and the
        // dialog closes.
        Files.createDirectory(folder.resolve("Empresas"));
        click(dialog, "ok");
        assertEquals(folder.toString(), dialog.getFolder());
        assertFalse(dialog.isShowing());
    }

    @Test
    void contmaticListsTheCompanyFoldersAndArchivesTheTickedOnes(@TempDir Path phoenix) throws Exception {
        Files.createDirectories(phoenix.resolve("Geral"));
        // Folder 20 is created before 10 and a plain file sits beside them; the table lists only
        // 10 and 20, in that order.
        Files.createDirectories(phoenix.resolve("Empresas/20"));
        Files.createDirectories(phoenix.resolve("Empresas/10"));
        Files.createFile(phoenix.resolve("Empresas/leia.txt"));
        Files.deleteIfExists(TestSupport.ZIP.toPath());
        ContmaticExportWindow window = open(() -> new ContmaticExportWindow(phoenix.toString()));
        JTable table = find(window, JTable.class, "table");
        List<Object> companies = edt(() -> {
            List<Object> names = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++) {
                names.add(table.getValueAt(row, 1));
            }
            // Ticks row 1, company 20, in the check column.
            table.setValueAt(true, 1, 0);
            return names;
        });
        assertEquals(List.of("10", "20"), companies);
        click(window, "export");
        // The export finishes after click returns, so the loop waits up to 300 × 100 ms, thirty
        // seconds, for the final message.
        for (int wait = 0; wait < 300 && messages.isEmpty(); wait++) {
            Thread.sleep(100);
        }
        assertEquals(List.of("Extração finalizada!\nArquivo gerado: " + AppConfig.zipFilePath), messages);
        // Not displayable means the window was disposed once the export ended.
        assertFalse(window.isDisplayable());
        // Opens only once the archive is finished.
        TestSupport.zipEntries();
    }

    @Test
    void dominioExportsTheTickedCompaniesThenEndsTheProgram() throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:h2:" + H2 + "/dialogos_dominio", "dba", "sql");
                Statement statement = conn.createStatement()) {
            // DROP ALL OBJECTS clears whatever an earlier run left in this file database.
            statement.execute("DROP ALL OBJECTS");
            statement.execute("CREATE SCHEMA bethadba");
            statement.execute("CREATE TABLE bethadba.geempre (codi_emp INT, nome_emp VARCHAR(40), razao_emp VARCHAR(60),"
                    + " cgce_emp VARCHAR(18))");
            statement.execute("INSERT INTO bethadba.geempre VALUES (1, 'Alfa', 'Alfa Ltda', '11'), (2, 'Beta', 'Beta SA', '22'),"
                    + " (3, 'Gama', 'Gama ME', '33')");
            statement.execute("CREATE TABLE bethadba.foempregados (codi_emp INT, i_empregados INT, nome VARCHAR(40))");
            // Company 3 gets two employees inserted out of code order, while company 2, which is
            // not ticked, gets one.
            statement.execute("INSERT INTO bethadba.foempregados VALUES (1, 1, 'Ana'), (2, 1, 'Bia'), (3, 2, 'Caio'), (3, 1, 'Davi')");
        }
        Files.deleteIfExists(TestSupport.ZIP.toPath());
        File log = File.createTempFile("dominio", ".log");
        log.deleteOnExit();
        // The child gets the database name, user, password and company codes 1 and 3, runs from
        // TestSupport.ROOT and writes both output streams to the log.
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "-Dstubs.h2.dir=" + H2, DominioRun.class.getName(),
                "dialogos_dominio", "dba", "sql", "1", "3")
                .directory(TestSupport.ROOT).redirectErrorStream(true).redirectOutput(log).start();
        // waitFor gives up after 120 s, and destroyForcibly stops a child that hangs; it has no
        // effect on one that already ended.
        boolean ended = child.waitFor(120, TimeUnit.SECONDS);
        child.destroyForcibly();
        String output = Files.readString(log.toPath());
        // The log serves as the failure message, so a failed child shows its own output.
        assertTrue(ended && child.exitValue() == 0, output);
        assertTrue(output.contains("nao_existe\" not found") && output.contains("aberta: true"), output);

        Map<String, String> entries = TestSupport.zipEntries();
        // Only the companies ticked through the arguments, 1 and 3, appear in the export.
        assertEquals(List.of("foempregados.txt", "geempre.txt"), List.copyOf(entries.keySet()));
        assertEquals(List.of("CODI_EMP|NOME_EMP|RAZAO_EMP|CGCE_EMP", "1|Alfa|Alfa Ltda|11", "3|Gama|Gama ME|33"),
                entries.get("geempre.txt").lines().toList());
        assertEquals(List.of("CODI_EMP|I_EMPREGADOS|NOME", "1|1|Ana", "3|1|Davi", "3|2|Caio"),
                entries.get("foempregados.txt").lines().toList());
        // The extract folder is left empty after archiving.
        assertEquals(0, TestSupport.EXTRACT.list().length);
    }
}
