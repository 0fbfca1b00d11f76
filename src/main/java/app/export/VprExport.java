/*
 * Gathers .DB files from four subtrees under folder\VPRA and packs them into an archive under
 * VPRA\. The four subtrees are BASE, EMPRESAS, DEPTOS and FUNCOES, and each is walked recursively
 * with its own name rule. run collects the paths into the shared files list in that order, sets
 * the progress maximum to their count and calls exportFiles. exportFiles adds each entry,
 * prefixing ESOCIAL files with their company folder name, and closes the archive. An I/O error,
 * including a subtree that does not exist, stops the run, closes the archive quietly and shows the
 * error in a dialog.
 */
package app.export;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JOptionPane;

public class VprExport extends ExportTask {

    public VprExport(String folderFiles) {
        super(folderFiles);
    }

    @Override
    public void run() {
        try {
            view.start();
            // Localizando os Arquivos
            files.addAll(listVprBaseFiles());
            // Each walk throws if its start folder is missing, because SimpleFileVisitor rethrows
            // a failed visit, so one absent subtree aborts the whole export before anything is
            // archived.
            files.addAll(listEmpresasFiles());
            files.addAll(listDeptosFuncoesFiles());

            // Compactando os Arquivos 
            view.setMaximum(files.size());
            exportFiles();
            view.finish();
        } catch (IOException ex) {
            ExportTask.closeArchiveQuietly();
            JOptionPane.showMessageDialog(view, ex, "ERRO", JOptionPane.ERROR_MESSAGE);
        }
    }

    private List<String> listVprBaseFiles() throws IOException {
        List<String> filesFilter = new ArrayList<>();
        Path startPath = Paths.get(String.join("\\", folder, "VPRA", "BASE"));
        Files.walkFileTree(startPath, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                String fileName = file.getFileName().toString().toUpperCase();
                // Upper-case name checked with endsWith, so the match ignores case and also
                // accepts longer names with the same ending, e.g. XTEMP.DB matches TEMP.DB.
                if (fileName.endsWith("TCIDADES.DB")
                        || fileName.endsWith("TCONTADO.DB")
                        || fileName.endsWith("TAUMSAL.DB")
                        || fileName.endsWith("TAUTONOM.DB")
                        || fileName.endsWith("TBANCOS.DB")
                        || fileName.endsWith("TDPN.DB")
                        || fileName.endsWith("TEMP.DB")
                        || fileName.endsWith("TEMPAUX.DB")
                        || fileName.endsWith("TFUNCAUX.DB")
                        || fileName.endsWith("TFUNCION.DB")
                        || fileName.endsWith("TFUNQUAD.DB")
                        || fileName.endsWith("TQUADRO.DB")
                        || fileName.endsWith("TRESCISAO.DB")
                        || fileName.endsWith("TSINPAT.DB")
                        || fileName.endsWith("TSINTRAB.DB")
                        || fileName.endsWith("TTERC.DB")
                        || fileName.endsWith("TFPAS.DB")
                        || fileName.endsWith("TFUNCESOC.DB")
                        || fileName.endsWith("TFAUESOC.DB")
                        || fileName.endsWith("TCTERAUX.DB")
                        || fileName.endsWith("TFUNQDNV.DB")
                        || fileName.endsWith("TSITFUN.DB")
                        || fileName.endsWith("TRPA.DB")
                        || fileName.endsWith("TRPATERC.DB")
                        || fileName.endsWith("TRPLANC.DB")
                        || fileName.endsWith("TVERBAS.DB")
                        || fileName.endsWith("TVERBAUX.DB")
                        || fileName.endsWith("TESC.DB")) {
                    filesFilter.add(file.toAbsolutePath().toString());
                }
                return FileVisitResult.CONTINUE;
            }
        });
        return filesFilter;
    }

    private List<String> listEmpresasFiles() throws IOException {
        List<String> filesFilter = new ArrayList<>();
        Path startPath = Paths.get(String.join("\\", folder, "VPRA", "EMPRESAS"));
        Files.walkFileTree(startPath, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                String fileName = file.getFileName().toString().toUpperCase();
                // matches needs the whole name to fit, so a prefix, anything, then .DB is
                // required; TFOL01.DB is taken, TFOL01.DB.BAK is not.
                if (fileName.matches("TREP.*\\.DB")
                        || fileName.matches("TCAU.*\\.DB")
                        || fileName.matches("TCUS.*\\.DB")
                        || fileName.matches("TFER.*\\.DB")
                        || fileName.matches("TFUC.*\\.DB")
                        || fileName.matches("THOR.*\\.DB")
                        || fileName.matches("TQUA.*\\.DB")
                        || fileName.matches("TFOL.*\\.DB")
                        || fileName.matches("TREA.*\\.DB")) {
                    filesFilter.add(file.toAbsolutePath().toString());
                }
                // TRA files are taken unless they start with TRAI, e.g. TRAB01.DB is kept and
                // TRAI01.DB is not.
                if (fileName.matches("TRA.*\\.DB") && !fileName.matches("TRAI.*\\.DB")) {
                    filesFilter.add(file.toAbsolutePath().toString());
                }
                return FileVisitResult.CONTINUE;
            }
        });

        return filesFilter;
    }

    private List<String> listDeptosFuncoesFiles() throws IOException {
        List<String> filesFilter = new ArrayList<>();

        // DEPTOS and FUNCOES are walked one after the other into the same list, DEPTOS first, and
        // each keeps only its own prefix.
        Files.walkFileTree(Paths.get(String.join("\\", folder, "VPRA", "DEPTOS")), new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                String fileName = file.getFileName().toString().toUpperCase();
                if (fileName.matches("TDEP.*\\.DB")) {
                    filesFilter.add(file.toAbsolutePath().toString());
                }
                return FileVisitResult.CONTINUE;
            }
        });

        Files.walkFileTree(Paths.get(String.join("\\", folder, "VPRA", "FUNCOES")), new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                String fileName = file.getFileName().toString().toUpperCase();
                if (fileName.matches("TFUC.*\\.DB")) {
                    filesFilter.add(file.toAbsolutePath().toString());
                }
                return FileVisitResult.CONTINUE;
            }
        });

        return filesFilter;
    }

    private void exportFiles() throws IOException {
        for (String fileStr : files) {
            String fileUpper = fileStr.toUpperCase();
            // Only paths containing \VPRA\ after upper-casing are archived; the listing methods
            // build their paths from folder\VPRA, so their files pass this test.
            if (fileUpper.contains("\\VPRA\\")) {
                File file = new File(fileStr);
                Path pathFile = Paths.get(fileStr).getParent().getFileName();
                String zipEntryName = file.getName();

                // A file whose parent folder is ESOCIAL, in any case, takes the grandparent folder
                // name as a prefix. Example: ...\EMP01\ESOCIAL\TFOL.DB is stored as
                // VPRA\EMP01TFOL.DB.
                if (Objects.equals("ESOCIAL", pathFile.toString().toUpperCase())) {
                    String nameFolderCompany = Paths.get(fileStr).getParent().getParent().getFileName().toString();
                    zipEntryName = String.join("", nameFolderCompany, zipEntryName);
                }
                ExportTask.addEntry(String.join("\\", "VPRA", zipEntryName), file, view);
            }
        }
        // The archive is closed after every entry has been added; an error before this point
        // leaves closing to run's quiet close.
        ExportTask.closeArchive();
    }

}
