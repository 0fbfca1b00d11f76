/*
 * Archives .mdb files from a companies folder: empresas.mdb and auxiliarfolha.mdb at its top
 * level, plus folha.mdb in each direct subfolder. run gathers these paths into the inherited files
 * list and sets the progress maximum to their count. It then adds each file to the archive and
 * closes it. An IOException closes the archive quietly and shows a dialog.
 */
package app.export;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

public class MdbArchiver extends ExportTask {

    public MdbArchiver(String folderEmpresas) {
        super(folderEmpresas);
    }

    @Override
    public void run() {
        try {
            view.start();
            files.addAll(listRootFiles());
            files.addAll(listFolhaFiles());
            view.setMaximum(files.size());
            compressFiles();
            view.finish();
        } catch (IOException ex) {
            ExportTask.closeArchiveQuietly();
            JOptionPane.showMessageDialog(view, ex, "ERRO", JOptionPane.ERROR_MESSAGE);
        }
    }

    public List<String> listRootFiles() {
        List<String> filter = Arrays.asList("empresas.mdb", "auxiliarfolha.mdb");
        return listMatchingFiles(folder, filter);
    }

    public List<String> listFolhaFiles() {
        List<String> folhaFiles = new ArrayList<>();
        List<String> filter = Arrays.asList("folha.mdb");
        // Only one level of subfolders is scanned; deeper folha.mdb files are not found.
        listSubdirectories(folder).forEach((dir) -> {
            String folderEmpresa = String.join("\\", folder, dir);
            folhaFiles.addAll(listMatchingFiles(folderEmpresa, filter));
        });
        return folhaFiles;
    }

    private List<String> listMatchingFiles(String folder, List<String> filter) {
        List<String> found = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read, and that yields an
        // empty list here.
        File[] filesList = new File(folder).listFiles();
        if (filesList != null) {
            for (File file: filesList) {
                // Names are lowercased before the check, so "FOLHA.MDB" matches the lowercase
                // filter. The stored path keeps the name's original case.
                if (file.isFile() && filter.contains(file.getName().toLowerCase()))
                    found.add(String.join("\\", folder, file.getName()));
            }
        }
        return found;
    }

    private List<String> listSubdirectories(String folder) {
        List<String> dirs = new ArrayList<>();
        File[] filesList = new File(folder).listFiles();
        if (filesList != null) {
            for (File dir: filesList) {
                if (dir.isDirectory()) dirs.add(dir.getName());
            }
        }
        return dirs;
    }

    private void compressFiles() throws IOException {
        for (String fileStr: files) {
            File file = new File(fileStr);
            // Each folha.mdb gets an entry prefixed by its folder name; for example
            // "...\0001\folha.mdb" becomes "0001\folha.mdb", so the many same-named files stay
            // apart. Root files go through addFile.
            if (Paths.get(fileStr).getFileName().toString().toLowerCase().equals("folha.mdb")) {
                Path pathFile = Paths.get(fileStr).getParent().getFileName();
                ExportTask.addEntry(String.join("\\", pathFile.toString(), file.getName()), file, view);
            } else ExportTask.addFile(file, view);
        }
        ExportTask.closeArchive();
    }
}
