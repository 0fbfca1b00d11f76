/*
 * Collects fixed lists of .btr files from a Geral folder and from the 0 subfolder of each chosen
 * company folder under Empresas, then hands them one by one to ExportTask to build an archive. run
 * sets the order: general files first, then company files, both appended to the inherited files
 * list, then compression, which closes the archive at the end. Progress on the shared view is used
 * twice, once for the company search and once for compression. Any IOException closes the archive
 * quietly and shows the error in a dialog.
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

public class BtrArchiver extends ExportTask {

    /**
     * Company folder names under Empresas, as passed in; listCompanyFiles scans each one once.
     */
    List<String> companies;

    public BtrArchiver(String folderPhoenix, List<String> companyFolders) {
        super(folderPhoenix);
        companies = companyFolders;
    }

    @Override
    public void run() {
        try {
            view.setMessage("Localizando os arquivos... Por favor, aguarde!");
            files.addAll(listGeneralFiles());
            files.addAll(listCompanyFiles());
            view.clearStatus();
            // The maximum is set again here because listCompanyFiles set it to the company count
            // for the search phase; compression counts files instead.
            view.setMaximum(files.size());
            view.setMessage("Compactando... Por favor, aguarde!");
            compressFiles();
            view.finish();
        } catch (IOException ex) {
            ExportTask.closeArchiveQuietly();
            JOptionPane.showMessageDialog(view, ex, "ERRO", JOptionPane.ERROR_MESSAGE);
        }
    }

    public List<String> listGeneralFiles() throws IOException {
        // Paths are joined with backslashes, so folder is expected to be a Windows-style path.
        String folderGeral = String.join("\\", folder, "Geral");
        List<String> filter = Arrays.asList(
            "bancos.btr", "cadgw.btr", "cadgwsld.btr", "cargos.btr", "cargoaux.btr", "contador.btr", "empfolha.btr", "fpas.btr",
            "fpaslnk.btr", "fpassit.btr", "horaraux.btr", "horarios.btr", "sindicat.btr", "fersind.btr", "termo.btr", "esochemp.btr",
            "medicos.btr", "instensi.btr", "agenteint.btr", "hpadrao.btr", "eventos.btr", "histfpas.btr", "convenio.btr", "esocemp.btr",
            "npcctb2.btr", "npcctbg.btr", "plcontag.btr"
        );
        // Only names in the list that exist as regular files are returned, in list order; missing
        // names are skipped without error.
        return listMatchingFiles(folderGeral, filter);
    }

    public List<String> listCompanyFiles() throws IOException {
        String folderEmpresas = String.join("\\", folder, "Empresas");
        List<String> companyFiles = new ArrayList<>();
        List<String> filter = Arrays.asList(
            "autonomo.btr", "afastfun.btr", "cadsocio.btr", "cargofun.btr", "cargodom.btr", "depto.btr", "depemp.btr",
            "depenaux.btr", "depfun.btr", "dephistf.btr", "dom.btr", "feriadom.btr", "feriafun.btr", "func.btr", "funcaux.btr",
            "funcaux1.btr", "funcaux2.btr", "funcaux3.btr", "histhora.btr", "histrisc.btr", "histsal.btr", "histsind.btr",
            "local.btr", "localfol.btr", "sociosld.btr", "saldom.btr", "setor.btr", "secao.btr", "esochfun.btr", "esochaff.btr",
            "esochhor.btr", "esochloc.btr", "esochcar.btr", "esochsoc.btr", "lctfolha.btr", "conveven.btr", "conveveh.btr",
            "respemp.btr", "respempa.btr", "respemph.btr", "autovig.btr"
        );
        // This maximum covers only the search, with one status update per company.
        view.setMaximum(companies.size());
        for (String dir : companies) {
            String folderEmpresa = String.join("\\", folderEmpresas, dir, "0");
            String companyCurrent = folderEmpresa.replace(folder, "");
            companyCurrent = companyCurrent.substring(1, companyCurrent.length() - 2);
            companyCurrent = companyCurrent.replace("\\", ": ");
            view.updateStatus(String.format("Localizando arquivos %s", companyCurrent));
            companyFiles.addAll(listMatchingFiles(folderEmpresa, filter));
        }
        return companyFiles;
    }

    private List<String> listMatchingFiles(String folder, List<String> filter) throws IOException {
        List<String> found = new ArrayList<>();
        filter.forEach((fileStr) -> {
            File file = new File(String.join("\\", folder, fileStr));
            if (file.isFile()) found.add(file.toString());
        });
        return found;
    }

    private void compressFiles() throws IOException {
        for (String fileStr: files) {
            File file = new File(fileStr);
            // Any path whose text contains "empresas" in any case takes this branch, so its entry
            // name keeps the company folder.
            if (fileStr.toLowerCase().contains("empresas")) {
                // For "...\Empresas\X\0\func.btr" the two getParent calls step past "0" to "X",
                // giving the entry "X\func.btr", so same-named files from different companies stay
                // apart. Other files go through addFile.
                Path pathFile = Paths.get(fileStr).getParent().getParent().getFileName();
                ExportTask.addEntry(String.join("\\", pathFile.toString(), file.getName()), file, view);
            } else ExportTask.addFile(file, view);
        }
        // closeArchive is reached only after every file is added; an exception before it leaves
        // closing to the catch in run.
        ExportTask.closeArchive();
    }
}
