/*
 * Runs each .sql file in a folder against the connection, with the company text put into each
 * query. Each result goes to a .txt file of the same name under Extract. The output folder is then
 * compressed and the program exits. Header case and the text used for nulls are passed through to
 * ExportUtils.executeQuery. Any failing query stops the run, closes the connection and shows the
 * error instead of exiting.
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

public class SqlQueryExporter extends ExportTask {

    private final boolean headerUpper;
    private final String nullDefault;
    private final String companyText;

    public SqlQueryExporter(Connection conn, boolean headerUpper, String nullDefault, String pathSQLs, String companyText) {
        super(conn, ExportUtils.listFiles(pathSQLs, ".sql"));
        this.headerUpper = headerUpper;
        this.nullDefault = nullDefault;
        this.companyText = companyText;
    }

    @Override
    public void run() {
        try {
            ExportUtils.clearFolder(outputDir);
            view.setMaximum(sqlFiles.size());
            exportQueries();
            ExportUtils.closeConnection(connection);
            ExportTask.compressFolder(outputDir, view);
            // The folder is cleared again after compression, so the extracted text files do not
            // stay on disk.
            ExportUtils.clearFolder(outputDir);
            view.finish();
            // The JVM ends here only on success. On an error the dialog is shown and the program
            // keeps running.
            System.exit(0);
        } catch (SQLException | IOException ex) {
            ExportTask.closeQuietly(connection);
            JOptionPane.showMessageDialog(view, ex, "ERRO", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void exportQueries() throws SQLException, IOException {
        for (String file: sqlFiles) {
            String nameFile = ExportUtils.getFileName(file);
            view.updateStatus(String.format("Exportando: %s", nameFile));
            String query = ExportUtils.readFile(file);
            // Every "{text}" in the query is replaced with companyText; a query without the
            // placeholder runs unchanged.
            query = query.replace("{text}", companyText);
            List<Map<String, String>> rows = ExportUtils.executeQuery(query, headerUpper, nullDefault, connection);
            ExportUtils.writeRows(String.format("%s\\Extract\\%s", AppConfig.rootFolder, nameFile.replace(".sql", ".txt")), rows);
        }
    }
}
