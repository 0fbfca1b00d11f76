/*
 * Collects archive files from folder and packs them under new names. The fixed system files come
 * from the top level. Each company subfolder adds its fixed data files plus its FUN and FUN.idx
 * files, keeping only one year's FUN set. run gathers both lists into the shared files list,
 * resets the progress maximum to that count and compresses. compressFiles renames company entries
 * using the digits of the company folder name and closes the archive at the end. On an I/O error
 * the archive is closed quietly and the error is shown in a dialog.
 */
package app.export;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

public class VbSystemArchiver extends ExportTask {

    public VbSystemArchiver(String folderFiles) {
        super(folderFiles);
    }

    @Override
    public void run() {
        try {
            view.setMessage("Localizando os arquivos... Por favor, aguarde!");
            
            // System files come first, then company files, and compressFiles adds them to the
            // archive in this order.
            files.addAll(findSystemFiles());
            files.addAll(findCompanyFiles());

            view.clearStatus();
            view.setMaximum(files.size());
            view.setMessage("Compactando... Por favor, aguarde!");
            
            compressFiles();
            
            view.finish();
        } catch (IOException ex) {
            ExportTask.closeArchiveQuietly();
            JOptionPane.showMessageDialog(view, ex, "ERRO", JOptionPane.ERROR_MESSAGE);
        }
    }

    public List<String> findSystemFiles() {
        List<String> filter = Arrays.asList("ARQEMP", "ARQEMP.idx", "ARQTAB", "ARQTAB.idx", "ARQSIN", "ARQSIN.idx");
        // The names are upper-cased and filterFiles upper-cases file names too, so the match is
        // exact but ignores case; subfolders are not searched.
        return filterFiles(folder, filter.stream().map(String::toUpperCase).collect(Collectors.toList()));
    }

    public List<String> findCompanyFiles() {
        LocalDate today = LocalDate.now();
        List<String> filesCompany = new ArrayList<>();
        List<String> filter = Arrays.asList("F-ARQTOM", "F-ARQTOM.idx", "F-ARQCCT", "F-ARQCCT.idx", "F-ARQALT", "F-ARQALT.idx", "F-ARQPAR", "F-ARQPAR.idx");
        List<String> companies = listSubdirectories(folder);

        // This maximum only covers the company scan; run replaces it with the file count before
        // compressing.
        view.setMaximum(companies.size());
        companies.forEach(company -> {
            String pathCompany = String.join("\\", folder, company);
            // Files are taken either by exact name, ignoring case, or by ending in FUN or FUN.idx,
            // ignoring case.
            List<String> filesComp = filterFiles(pathCompany, filter.stream().map(String::toUpperCase).collect(Collectors.toList()), "FUN", "FUN.idx");

            view.updateStatus(String.format("Localizando arquivos da empresa: %s", company));
            List<String> listFun = new ArrayList<>();
            filesComp.forEach(file -> {
                String fileName = new File(file).getName();
                String fileidx = fileName.toLowerCase().replace(".idx", "");

                // Year candidates are names of exactly 8 characters that end in FUN,
                // case-sensitive, without .idx, whose characters 1 to 4 are digits, as the
                // parseInt calls below need. Example: A2023FUN has year 2023.
                if (fileName.endsWith("FUN") && fileidx.length() == 8 && fileName.substring(1, 5).matches("\\d{4}")) {
                    listFun.add(fileName);
                }
            });

            // The loop walks a copy because it removes entries from filesComp while iterating.
            new ArrayList<>(filesComp).forEach(filePath -> {
                File file = new File(filePath);
                String fileName = file.getName();

                // Names over 12 characters are dropped, while A2023FUN.idx (12) and F-ARQTOM.idx
                // (12) stay.
                if (fileName.length() > 12) {
                    filesComp.remove(filePath);
                }
                // A FUN file under 1024 bytes is dropped together with its .idx path, and it
                // leaves the year candidates.
                if (fileName.endsWith("FUN") && file.length() < 1024) {
                    listFun.remove(fileName);
                    filesComp.remove(filePath);
                    filesComp.remove(String.format("%s.idx", filePath));
                }
            });

            // The candidate with the highest year in characters 1 to 4 wins; if there are no
            // candidates the result is empty and every FUN file found stays.
            String maxYear = listFun.stream()
                    .max(Comparator.comparing(s -> Integer.parseInt(s.substring(1, 5))))
                    .orElse("");

            if (!maxYear.isEmpty()) {
                int recentYear = Integer.parseInt(maxYear.substring(1, 5));
                // A year later than today is capped at the current year. Example: with A2030FUN in
                // 2025, only 2025 files are kept; if no 2025 file exists, every candidate is
                // removed.
                if (today.getYear() < recentYear) {
                    recentYear = today.getYear();
                }

                Iterator<String> iterator = listFun.iterator();
                while (iterator.hasNext()) {
                    String item = iterator.next();
                    if (Integer.parseInt(item.substring(1, 5)) != recentYear) {
                        // Each older year loses both its FUN path and its FUN.idx path, matched by
                        // the ending of the full path.
                        filesComp.removeIf(itemFile -> itemFile.endsWith(item));
                        filesComp.removeIf(itemFile -> itemFile.endsWith(String.format("%s.idx", item)));

                        iterator.remove();
                    }
                }
            }

            filesCompany.addAll(filesComp);
        });

        return filesCompany;
    }

    /**
     * Returns folder-joined paths in directory listing order. A missing or unreadable folder gives
     * an empty list. When called with no extra arguments, ends is an empty array, so only the
     * exact-name filter applies.
     */
    private List<String> filterFiles(String folder, List<String> filter, String... ends) {
        List<String> found = new ArrayList<>();

        File[] filesList = new File(folder).listFiles();
        if (filesList != null) {
            for (File file : filesList) {
                if (file.isFile()) {
                    if (filter.contains(file.getName().toUpperCase())) {
                        found.add(String.join("\\", folder, file.getName()));
                    }
                    if (ends != null) {
                        for (String end : ends) {
                            String fileName = file.getName().toLowerCase();
                            end = end.toLowerCase();
                            if (fileName.endsWith(end)) {
                                found.add(String.join("\\", folder, file.getName()));
                            }
                        }
                    }
                }
            }
        }

        return found;
    }

    private List<String> listSubdirectories(String folder) {
        List<String> dirs = new ArrayList<>();

        File[] filesList = new File(folder).listFiles();
        if (filesList != null) {
            for (File dir : filesList) {
                if (dir.isDirectory()) {
                    dirs.add(dir.getName());
                }
            }
        }

        return dirs;
    }

    private void compressFiles() throws IOException {
        for (String fileStr : files) {
            File file = new File(fileStr);
            String zipEntryName = file.getName();
            // Entries without an extension get .dat, e.g. ARQEMP becomes ARQEMP.dat, while
            // ARQEMP.idx is kept as is.
            if (!zipEntryName.contains(".")) {
                zipEntryName = String.format("%s.dat", zipEntryName);
            }

            // Any path with a segment starting EMP counts as a company file. The company code is
            // the digits of the parent folder name, e.g. EMP0012 gives 0012, so F-ARQTOM.dat
            // becomes TOM0012.dat.
            if (fileStr.toUpperCase().contains("\\EMP")) {
                Path pathFile = Paths.get(fileStr).getParent().getFileName();
                String codigoEmpresa = pathFile.toString().replaceAll("[^\\d]", "");
                zipEntryName = zipEntryName.replaceAll("F-ARQTOM", String.format("%s%s", "TOM", codigoEmpresa));
                zipEntryName = zipEntryName.replaceAll("F-ARQCCT", String.format("%s%s", "CCT", codigoEmpresa));
                zipEntryName = zipEntryName.replaceAll("F-ARQALT", String.format("%s%s", "ALT", codigoEmpresa));
                zipEntryName = zipEntryName.replaceAll("F-ARQPAR", String.format("%s%s", "PAR", codigoEmpresa));

                // Example: A2023FUN.dat gives ano 2023. Cutting the first five characters leaves
                // FUN.dat, which becomes FUN0012_2023.dat; the .idx file is renamed the same way.
                if (fileStr.toUpperCase().endsWith("FUN") || fileStr.toUpperCase().endsWith("FUN.IDX")) {
                    String ano = zipEntryName.replaceAll("[^\\d]", "");
                    zipEntryName = zipEntryName.substring(5, zipEntryName.length());
                    zipEntryName = zipEntryName.replaceAll("FUN", String.format("FUN%s_%s", codigoEmpresa, ano));
                }
            }
            ExportTask.addEntry(zipEntryName, file, view);
        }
        // The archive is closed only after every entry has been added; a failure part-way skips
        // this and run closes it quietly.
        ExportTask.closeArchive();
    }

}
