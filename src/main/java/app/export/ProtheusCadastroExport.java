/*
 * Runs every .sql script under sql/protheus/ on one connection and writes the rows as .txt files.
 * Scripts whose name starts with GEEMPRE run once as written. Every other script is a per-table
 * template: it runs once for each table in sys.tables whose name starts with the script's base
 * name, and each run gives one file under Extract\tabelas. run clears the output folder, exports,
 * closes the connection and compresses the folder; on a SQL or I/O error it closes the connection
 * quietly and shows the exception in a dialog.
 */
package app.export;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import app.support.AppConfig;
import app.support.ExportUtils;

public class ProtheusCadastroExport extends ExportTask {

    public ProtheusCadastroExport(Connection conn) {
        super(conn, ExportUtils.listFiles("sql/protheus/", ".sql"));
    }

    @Override
    public void run() {
        try {
            ExportUtils.clearFolder(outputDir);

            view.setMaximum(sqlFiles.size());
            exportFiles();
            ExportUtils.closeConnection(connection);

            ExportTask.compressFolder(outputDir, view);
            view.finish();
        } catch (SQLException | IOException ex) {
            ExportTask.closeQuietly(connection);
            JOptionPane.showMessageDialog(view, ex, "ERRO", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void exportFiles() throws SQLException, IOException {
        for (String file : sqlFiles) {
            String nameFile = ExportUtils.getFileName(file);
            view.updateStatus(String.format("Exportando: %s", nameFile));
            // GEEMPRE scripts skip the company lookup and go straight to Extract, e.g.
            // GEEMPRE01.sql is written to Extract\GEEMPRE01.txt.
            if (nameFile.startsWith("GEEMPRE")) {
                List<Map<String, String>> rows = ExportUtils.executeQuery(ExportUtils.readFile(file), false, null, connection);
                ExportUtils.writeRows(String.format("%s\\Extract\\%s", AppConfig.rootFolder, nameFile.replace(".sql", ".txt")), rows);
            } else {
                String tableName = nameFile.replace(".sql", "");
                // If no table matches the prefix, the map is empty and the script produces no file
                // at all.
                Map<String, String> companyTable = findCompanies(tableName);
                for (String empresa : companyTable.keySet()) {
                    // The template is re-read for every company because the replaced string is
                    // kept in sql; reusing it would leave no placeholders for the next company.
                    String sql = ExportUtils.readFile(file);
                    sql = sql.replace("{empresa}", empresa);
                    sql = sql.replace("{codi_emp}", companyTable.get(empresa));
                    // Example: for script ABC.sql and table ABC010, empresa is 010, so the rows go
                    // to Extract\tabelas\ABC010.txt.
                    String txtName = String.format("%s%s.txt", tableName, empresa);

                    List<Map<String, String>> rows = ExportUtils.executeQuery(sql, false, null, connection);
                    ExportUtils.writeRows(String.format("%s\\Extract\\tabelas\\%s", AppConfig.rootFolder, txtName), rows);
                }
            }
        }
    }

    /**
     * Uses SQL Server's sys.tables. EMPRESA is the table name with the prefix removed, and
     * CODI_EMP joins the second- and third-to-last characters. Example: for ABC010, LEN is 6, so
     * characters 4 and 5 give 01. The LinkedHashMap keeps the query's row order, and a repeated
     * EMPRESA keeps the last CODI_EMP.
     */
    private Map<String, String> findCompanies(String table) throws SQLException {
        String sql = "SELECT REPLACE(name, '{tabela}', '') AS EMPRESA,"
                + "          SUBSTRING(name, LEN(name) - 2, 1) + SUBSTRING(name, LEN(name) - 1, 1) AS CODI_EMP"
                + "     FROM sys.tables    WHERE name LIKE '{tabela}%'";
        sql = sql.replace("{tabela}", table);

        Map<String, String> map = new LinkedHashMap<>();
        for (Map<String, String> row : ExportUtils.executeQuery(sql, false, null, connection)) {
            map.put(row.get("EMPRESA"), row.get("CODI_EMP"));
        }

        return map;
    }

}
