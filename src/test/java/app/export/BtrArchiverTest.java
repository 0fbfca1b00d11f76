package app.export;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.TestSupport;

class BtrArchiverTest {

    @Test
    void zipsOnlyTheListedFilesOfGeralAndOfTheChosenCompanies(@TempDir Path temp) throws Exception {
        // The code joins Windows paths; here each joined path is one file name beside phoenix.
        Path dir = Files.createDirectories(temp.resolve("C").resolve("D"));
        Files.createDirectory(dir.resolve("phoenix"));
        for (String name : List.of("Geral\\bancos.btr", "Geral\\outro.btr", "Empresas\\12\\0\\func.btr",
                "Empresas\\12\\0\\bancos.btr", "Empresas\\13\\0\\func.btr")) {
            Files.writeString(dir.resolve("phoenix\\" + name), name);
        }
        List<String> messages = TestSupport.run(new BtrArchiver(dir.resolve("phoenix").toString(), List.of("12", "14")));
        assertEquals(List.of("Extração finalizada!\nArquivo gerado: " + TestSupport.ZIP), messages);
        // The entry is the file's name, after a company file the name of the folder two up: on
        // Windows "bancos.btr" and "12\func.btr", here the whole joined name and C.
        assertEquals(Set.of("phoenix\\Geral\\bancos.btr", "C\\phoenix\\Empresas\\12\\0\\func.btr"),
                TestSupport.zipEntries().keySet());
    }
}
