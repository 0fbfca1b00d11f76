package app.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.TestSupport;

class MdbArchiverTest {

    @Test
    void zipsTheRootMdbsAndEachSubfolderFolha(@TempDir Path temp) throws Exception {
        // The code lists real folders, then opens the joined Windows paths: emp and emp\00012 are
        // listed, the files are read from the joined names beside emp.
        Files.createDirectories(temp.resolve("emp").resolve("00012"));
        Files.createDirectories(temp.resolve("emp\\00012"));
        for (String name : List.of("EMPRESAS.MDB", "auxiliarfolha.mdb", "outro.mdb")) {
            Files.writeString(temp.resolve("emp").resolve(name), name);
            Files.writeString(temp.resolve("emp\\" + name), name);
        }
        Files.writeString(temp.resolve("emp\\00012").resolve("Folha.mdb"), "folha");
        Files.writeString(temp.resolve("emp\\00012\\Folha.mdb"), "folha");
        List<String> messages = TestSupport.run(new MdbArchiver(temp.resolve("emp").toString()));
        assertEquals(List.of("Extração finalizada!\nArquivo gerado: " + TestSupport.ZIP), messages);
        // Names match in any case. On Windows the entries are EMPRESAS.MDB, auxiliarfolha.mdb and
        // 00012\Folha.mdb; here each file's name is the whole joined name, which is not
        // "folha.mdb", so the folder prefix does not run.
        assertEquals(Set.of("emp\\EMPRESAS.MDB", "emp\\auxiliarfolha.mdb", "emp\\00012\\Folha.mdb"),
                TestSupport.zipEntries().keySet());
    }

    @Test
    void saysWhyWhenTheArchiveCannotBeOpened(@TempDir Path temp) throws Exception {
        Files.deleteIfExists(TestSupport.ZIP.toPath());
        Files.createDirectory(TestSupport.ZIP.toPath());
        try {
            List<String> messages = TestSupport.run(new MdbArchiver(temp.toString()));
            assertEquals(1, messages.size(), messages::toString);
            assertTrue(messages.get(0).contains(TestSupport.ZIP.getName()), messages.get(0));
        } finally {
            Files.delete(TestSupport.ZIP.toPath());
        }
    }
}
