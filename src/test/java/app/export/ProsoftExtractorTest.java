/*
 * Tests the Prosoft extraction and the folder zipping it relies on. The first test runs the
 * extractor on an empty ProEmp00 folder while the user clicks cancel on the dialog it shows. It
 * then checks the two messages and that the bundled report resource was copied byte for byte into
 * the relatorio folder under TestSupport.ROOT. It also checks that the archive is empty and the
 * extract folder is gone. The second test zips a temp folder that holds one file and one
 * subfolder.
 */
package app.export;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.TestSupport;
import app.support.ZipArchiver;
import view.ExportProgressFrame;

class ProsoftExtractorTest {

    @Test
    void withoutSqlAndScriptWindowItCopiesTheReportAndShowsItsInstructions(@TempDir Path temp) throws Exception {
        Path proEmp = Files.createDirectory(temp.resolve("ProEmp00"));
        Path report = TestSupport.ROOT.toPath().resolve("relatorio").resolve("GPS012400103.DRL");
        // Removing the report first makes the byte comparison prove that this run wrote it, not
        // that an earlier run left it behind.
        Files.deleteIfExists(report);
        List<String> messages = TestSupport.run(new ProsoftExtractor(proEmp.toString()),
                dialog -> TestSupport.find(dialog, JButton.class, "cancel").doClick());
        // PRGSCRIPT.EXE is absent, so the manual report instructions come before the end.
        assertEquals(2, messages.size(), messages::toString);
        assertTrue(messages.get(0).startsWith("Siga os passos abaixo para exportar os funcionários:"));
        assertEquals("Extração finalizada!\nArquivo gerado: " + TestSupport.ZIP, messages.get(1));
        // The expected bytes come from the classpath resource that the extractor is meant to copy.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("prosoft/relatorio/GPS012400103.DRL")) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(report));
        }
        // The cancelled dialog leaves nothing to archive, so the zip holds no entries.
        assertEquals(0, TestSupport.zipEntries().size());
        assertFalse(TestSupport.EXTRACT.exists());
    }

    /** packageFiles hands the temp folder to addFolder, which skips its subfolders. */
    @Test
    void addFolderZipsTheFilesAndSkipsTheSubfolders(@TempDir Path temp) throws Exception {
        Files.createDirectory(temp.resolve("sub"));
        Files.writeString(temp.resolve("PRGEMPRESAS.txt"), "empresas");
        // Only the top-level file reaches the archive, keyed by its bare name.
        new ZipArchiver().addFolder(temp.toString(), new ExportProgressFrame());
        assertEquals(Map.of("PRGEMPRESAS.txt", "empresas"), TestSupport.zipEntries());
    }
}
