/*
 * Runs two sets of .sql scripts and writes each script's result rows to a .txt file under Extract:
 * the cadastro scripts run on the cadastro connection and the folha scripts run on the folha
 * connection. run clears the output folder and sets the progress maximum to both script counts
 * together. It exports cadastro before folha, closes both connections, and only then compresses
 * the output folder. A SQL or I/O error stops the run, closes both connections quietly and shows
 * the exception in an error dialog.
 */
package app.export;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import app.support.AppConfig;
import app.support.ExportUtils;

public class CadastroFolhaExport extends ExportTask {

    Connection folhaConnection;
    List<String> folhaFiles;

    public CadastroFolhaExport(Connection connCadastro, Connection connFolha, String pathSQLCadastro, String pathSQLFolha) {
        super(connCadastro, ExportUtils.listFiles(pathSQLCadastro, ".sql"));
        this.folhaFiles = ExportUtils.listFiles(pathSQLFolha, ".sql");
        this.folhaConnection = connFolha;
    }

    @Override
    public void run() {
        try {
            ExportUtils.clearFolder(outputDir);

            // Inicializa barra de progresso
            view.setMaximum(sqlFiles.size() + folhaFiles.size());

            // Exporta arquivos de cadastro e de folha
            exportScripts(sqlFiles, connection);
            exportScripts(folhaFiles, folhaConnection);

            ExportUtils.closeConnection(connection);
            ExportUtils.closeConnection(folhaConnection);

            ExportTask.compressFolder(outputDir, view);
            view.finish();
        } catch (SQLException | IOException ex) {
            ExportTask.closeQuietly(connection, folhaConnection);
            JOptionPane.showMessageDialog(view, ex, "ERRO", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Scripts run in list order, and the first failure propagates to run, so later scripts are
     * skipped; the output name swaps .sql for .txt, e.g. CLIENTES.sql is written to
     * Extract\CLIENTES.txt.
     */
    private void exportScripts(List<String> scripts, Connection conn) throws SQLException, IOException {
        for (String file : scripts) {
            String nameFile = ExportUtils.getFileName(file);
            view.updateStatus(String.format("Exportando: %s", nameFile));
            List<Map<String, String>> rows = ExportUtils.executeQuery(ExportUtils.readFile(file), true, "", conn);
            ExportUtils.writeRows(String.format("%s\\Extract\\%s", AppConfig.rootFolder, nameFile.replace(".sql", ".txt")), rows);
        }
    }

}
