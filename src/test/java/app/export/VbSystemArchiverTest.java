package app.export;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.TestSupport;

class VbSystemArchiverTest {

    @Test
    void zipsTheSystemFilesAndDropsCompanyNamesOverTwelveCharacters(@TempDir Path temp) throws Exception {
        // arquivos and its company folder are listed as real folders; the joined Windows paths
        // they give are one name each, read beside arquivos.
        Path arquivos = temp.resolve("arquivos");
        Files.createDirectories(arquivos.resolve("EMP0012"));
        for (String name : List.of("ARQEMP", "arqtab.idx", "OUTRO")) {
            Files.writeString(arquivos.resolve(name), name);
            Files.writeString(temp.resolve("arquivos\\" + name), name);
        }
        // Here File.getName keeps "arquivos\EMP0012\" before a company file, so the
        // twelve-character limit drops every company file and the FUN year choice and the
        // renaming never run.
        Path company = Files.createDirectories(temp.resolve("arquivos\\EMP0012"));
        for (String name : List.of("F-ARQTOM", "A2023FUN", "A2024FUN")) {
            Files.write(company.resolve(name), new byte[2048]);
        }
        List<String> messages = TestSupport.run(new VbSystemArchiver(arquivos.toString()));
        assertEquals(List.of("Extração finalizada!\nArquivo gerado: " + TestSupport.ZIP), messages);
        // Names match on upper case; a name without an extension gets .dat.
        assertEquals(Set.of("arquivos\\ARQEMP.dat", "arquivos\\arqtab.idx"), TestSupport.zipEntries().keySet());
    }
}
