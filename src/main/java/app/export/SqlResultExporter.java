/*
 * Runs each .sql file in a folder and writes each result set to a .txt file of the same name under
 * Extract. By default it then compresses the output folder. The compress flag chooses how run
 * ends: compress and finish the view, or only dispose of the view and leave the text files in
 * place. Any failing query or write stops the loop, closes the connection and shows the error.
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

public class SqlResultExporter extends ExportTask {

    private final boolean headerUpper;
    private final String nullDefault;
    /**
     * True by default; setCompress has to be called before run reaches the check for the choice to
     * apply.
     */
    private boolean compress;

    public SqlResultExporter(Connection conn, boolean headerUpper, String nullDefault, String pathSQLs) {
        super(conn, ExportUtils.listFiles(pathSQLs, ".sql"));
        this.headerUpper = headerUpper;
        this.nullDefault = nullDefault;
        this.compress = true;
    }

    @Override
    public void run() {
        try {
            ExportUtils.clearFolder(outputDir);
            view.setMaximum(sqlFiles.size());
            exportQueries();
            // The connection is closed before either ending, so it is released whether or not
            // compression follows.
            ExportUtils.closeConnection(connection);
            if (compress) {
                ExportTask.compressFolder(outputDir, view);
                view.finish();
            } else view.dispose();
        } catch (SQLException | IOException ex) {
            ExportTask.closeQuietly(connection);
            JOptionPane.showMessageDialog(view, ex, "ERRO", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void exportQueries() throws SQLException, IOException {
        for (String file : sqlFiles) {
            String nameFile = ExportUtils.getFileName(file);
            view.updateStatus(String.format("Exportando: %s", nameFile));
            // Unlike SqlQueryExporter, the query text runs exactly as read, with no placeholder
            // substitution.
            List<Map<String, String>> rows = ExportUtils.executeQuery(ExportUtils.readFile(file), headerUpper, nullDefault, connection);
            ExportUtils.writeRows(String.format("%s\\Extract\\%s", AppConfig.rootFolder, nameFile.replace(".sql", ".txt")), rows);
        }
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }
}
