package app.export;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.TestSupport;

class VprExportTest {

    @Test
    void zipsTheMatchingDbFilesUnderVpra(@TempDir Path temp) throws Exception {
        // Each start folder is one folder named by the joined Windows path; below it the walk
        // follows real subfolders.
        Path vpra = temp.resolve("sci\\VPRA");
        for (String name : List.of("BASE/TBANCOS.DB", "BASE/sub/TEMP.DB", "BASE/OUTRO.DB",
                "EMPRESAS/0012/ESOCIAL/TREP.DB", "EMPRESAS/0012/TRA01.DB", "EMPRESAS/0012/TRAI01.DB",
                "DEPTOS/TDEP1.DB", "FUNCOES/tfuc1.db", "FUNCOES/TDEP2.DB")) {
            Path file = Path.of(vpra + "\\" + name);
            Files.createDirectories(file.getParent());
            Files.writeString(file, name);
        }
        List<String> messages = TestSupport.run(new VprExport(temp.resolve("sci").toString()));
        assertEquals(List.of("Extração finalizada!\nArquivo gerado: " + TestSupport.ZIP), messages);
        // Files of an ESOCIAL folder are prefixed with the company folder above it.
        assertEquals(Set.of("VPRA\\TBANCOS.DB", "VPRA\\TEMP.DB", "VPRA\\0012TREP.DB", "VPRA\\TRA01.DB",
                "VPRA\\TDEP1.DB", "VPRA\\tfuc1.db"), TestSupport.zipEntries().keySet());
    }
}
