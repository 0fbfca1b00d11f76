package app.export;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.TestSupport;

class PayrollArchiverTest {

    @Test
    void zipsTheFixedFilesAndTheListedOnesOfEachSubfolder(@TempDir Path temp) throws Exception {
        // mmc\COMUM and mmc\FOLHA are real folders here (the code lists their subfolders); every
        // other joined Windows path is one file name.
        for (String base : List.of("COMUM", "FOLHA")) {
            Files.createDirectories(temp.resolve("mmc\\" + base).resolve("001"));
        }
        for (String name : List.of("Empresas.Dat", "FOLHA\\Funcoes.Dat", "COMUM\\PessoasComplementos.Dat",
                "FOLHA\\Sindicatos.Dat", "COMUM\\Socios.Dat", "FOLHA\\Horarios.INI")) {
            Files.writeString(temp.resolve("mmc\\" + name), name);
        }
        Files.writeString(temp.resolve("mmc\\COMUM").resolve("001\\SociosEmpresa.Dat"), "socios");
        Files.writeString(temp.resolve("mmc\\FOLHA").resolve("001\\Assalariados.Dat"), "assalariados");
        Files.writeString(temp.resolve("mmc\\FOLHA").resolve("001\\Outro.Dat"), "outro");
        List<String> messages = TestSupport.run(new PayrollArchiver(temp.resolve("mmc").toString()));
        assertEquals(List.of("Extração finalizada!\nArquivo gerado: " + TestSupport.ZIP), messages);
        // Entries are relative to the folder; the subfolder is joined with '/' by the system here.
        assertEquals(Set.of("Empresas.Dat", "FOLHA\\Funcoes.Dat", "COMUM\\PessoasComplementos.Dat",
                "FOLHA\\Sindicatos.Dat", "COMUM\\Socios.Dat", "FOLHA\\Horarios.INI",
                "COMUM/001\\SociosEmpresa.Dat", "FOLHA/001\\Assalariados.Dat"), TestSupport.zipEntries().keySet());
    }
}
