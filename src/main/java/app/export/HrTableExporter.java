/*
 * Exports payroll and fiscal data from a database connection to text files, then compresses the
 * output folder. run clears the output folder and loads every company code from wdp.empresa. It
 * then runs each .sql file from the given folder, then ten fixed per-company queries whose table
 * names end in the five-digit code. The company code list is shared state that the per-company
 * steps read, so it must be loaded first. Per-company errors are dropped so a missing table skips
 * only that file, while an IOException from the .sql step or a SQLException while loading codes
 * stops the whole run.
 */
package app.export;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import app.support.AppConfig;
import app.support.ExportUtils;

public class HrTableExporter extends ExportTask {

    /**
     * Zero-padded company codes. The list is only appended to, so each loadCompanyCodes call adds
     * the full set again.
     */
    private final List<String> companyCodes = new ArrayList<>();

    public HrTableExporter(Connection conn, String pathSQLs) {
        super(conn, ExportUtils.listFiles(pathSQLs, ".sql"));
    }

    @Override
    public void run() {
        try {
            // Empties outputDir, the same folder that is compressed at the end of run.
            ExportUtils.clearFolder(outputDir);
            loadCompanyCodes();
            // The maximum counts one step per .sql file plus one per company in each of the ten
            // per-company exports, each of which updates the status once per company. With 4 .sql
            // files and 3 companies it is 4 + 30 = 34.
            view.setMaximum(sqlFiles.size() + (companyCodes.size() * 10));
            exportSqlFiles();
            exportDependents();
            exportEmployees();
            exportVacations();
            exportPositionChanges();
            exportDepartmentChanges();
            exportAutonomous();
            exportSalaryChanges();
            exportAverages();
            exportClients();
            exportProducts();
            // The connection is closed only after every query has run. If an exception is thrown,
            // the steps left, including the compression, are skipped and the catch closes it.
            ExportUtils.closeConnection(connection);
            // Compression starts only after the connection is closed, so the database is released
            // before the slower file work.
            ExportTask.compressFolder(outputDir, view);
            view.finish();
        } catch (SQLException | IOException ex) {
            ExportTask.closeQuietly(connection);
            JOptionPane.showMessageDialog(view, ex, "ERRO", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Runs the same export sequence as run, but without clearing the output folder, setting the
     * progress maximum, closing the connection or compressing. The IOException and the
     * SQLException from loading codes go to the caller. Calling it after run appends the codes a
     * second time, so each company's files are written twice.
     */
    public void exportAll() throws SQLException, IOException {
        loadCompanyCodes();
        exportSqlFiles();
        exportDependents();
        exportEmployees();
        exportVacations();
        exportPositionChanges();
        exportDepartmentChanges();
        exportAutonomous();
        exportSalaryChanges();
        exportAverages();
        exportClients();
        exportProducts();
    }

    private void loadCompanyCodes() throws SQLException {
        // Each cdempresa value is parsed as an integer and padded to five digits, so "12" becomes
        // "00012". The value must be an integer string for Integer.valueOf to accept it.
        for (Map<String, String> row: ExportUtils.executeQuery("SELECT cdempresa FROM wphd.empresa ORDER BY cdempresa", false, null, connection))
            companyCodes.add(String.format("%05d", Integer.valueOf(row.get("cdempresa"))));
    }

    private void exportSqlFiles() throws IOException {
        for (String file : sqlFiles) {
            String nameFile = ExportUtils.getFileName(file);
            view.updateStatus(String.format("Exportando: %s", nameFile));
            // The output is the .sql name with a .txt extension, under Extract in the application
            // root folder; for example "func.sql" becomes "...\Extract\func.txt". A SQLException
            // skips only this file, while an IOException ends the loop and the run.
            String pathFile = String.format("%s\\Extract\\%s", AppConfig.rootFolder, nameFile.replace(".sql", ".txt"));
            try {
                // Only depto_servicos.sql gets a second attempt. If its query fails, a bundled
                // alternative query from the sql/exception folder writes to the same path.
                if (nameFile.equals("depto_servicos.sql")) {
                    try {
                        ExportUtils.exportQuery(pathFile, ExportUtils.readFile(file), false, null, connection);
                    } catch (SQLException ex) {
                        // If the alternative also fails, its SQLException reaches the outer catch
                        // and the file is skipped like any other failed query.
                        ExportUtils.exportQuery(pathFile, ExportUtils.readFile("sql/exception/alterdata/postgresql/depto_servicos.sql"), false, null, connection);
                    }
                } else
                    ExportUtils.exportQuery(pathFile, ExportUtils.readFile(file), false, null, connection);
            } catch (SQLException ignored) {
                // Ignore SQL errors
            }
        }
    }

    private void exportDependents() {
        // The try sits inside the lambda because forEach's Consumer cannot throw checked
        // exceptions. A failure for one company is dropped and the loop goes on to the next, and
        // the same pattern holds in every per-company export below.
        companyCodes.forEach((company) -> {
            try {
                view.updateStatus(String.format("Exportando: %s", "Dependentes"));
                // The table name is the schema plus a letter prefix and the padded code, for
                // example wdp.d00012. Rows are ordered by the first three columns.
                String sql = String.format("SELECT * FROM wdp.d%s ORDER BY 1, 2, 3", company);
                String pathFile = String.format("%s\\Extract\\DEPENDENTES%s.txt", AppConfig.rootFolder, company);
                ExportUtils.exportQuery(pathFile, sql, false, null, connection);
            } catch (IOException | SQLException ignored) {
                // Ignore file/SQL errors
            }
        });
    }

    private void exportEmployees() {
        companyCodes.forEach((company) -> {
            try {
                view.updateStatus(String.format("Exportando: %s", "Empregados"));
                // Same pattern with the f prefix, ordered by the first two columns.
                String sql = String.format("SELECT * FROM wdp.f%s ORDER BY 1, 2", company);
                String pathFile = String.format("%s\\Extract\\EMPREGADOS%s.txt", AppConfig.rootFolder, company);
                ExportUtils.exportQuery(pathFile, sql, false, null, connection);
            } catch (IOException | SQLException ignored) {
                // Ignore file/SQL errors
            }
        });
    }

    private void exportVacations() {
        companyCodes.forEach((company) -> {
            try {
                view.updateStatus(String.format("Exportando: %s", "Ferias"));
                // All five %s are the same company code: four subqueries read the r table and the
                // main query reads the a table. The correlated subqueries match each vacation row
                // on employee and start date with process type 'F', taking the latest payment and
                // notification dates and the earliest abono date. Subtracting date '1900-01-01'
                // gives a day count in PostgreSQL, so a start date of 1900-01-11 yields 10.
                // limite_gozo is the acquisition period start plus two years.
                String sql = String.format("SELECT *, "
                                + "(select max(dtpagamento) from wdp.r%s as t1 where t1.idfuncionario = t2.idfuncionario and t1.dtinicial = t2.dtinicial and t1.tpprocesso = 'F') as dtpagamento, "
                                + "(select min(dtabono) from wdp.r%s as t1 where t1.idfuncionario = t2.idfuncionario and t1.dtinicial = t2.dtinicial and t1.tpprocesso = 'F') as dtabono, "
                                + "(select max(dtnotificacao) from wdp.r%s as t1 where t1.idfuncionario = t2.idfuncionario and t1.dtinicial = t2.dtinicial and t1.tpprocesso = 'F') as dtnotificacao, "
                                + "(dtinicial - date '1900-01-01') as DtInicial_dn, (dtfinal - date '1900-01-01') as DtFinal_dn, "
                                + "((select min(dtabono) from wdp.r%s as t1 where t1.idfuncionario = t2.idfuncionario and t1.dtinicial = t2.dtinicial and t1.tpprocesso = 'F') - date '1900-01-01') as abono_nd, "
                                + "dtperiodoaquisinicial + interval '2 year' as limite_gozo, dataacordosuspensaomp936, tipo_suspensao_mp936 "
                                + "from wdp.a%s as t2 ORDER BY 1,6,4",
                        company, company, company, company, company
                );
                String pathFile = String.format("%s\\Extract\\FERIAS%s.txt", AppConfig.rootFolder, company);
                ExportUtils.exportQuery(pathFile, sql, false, null, connection);
            } catch (IOException | SQLException ignored) {
                // Ignore file/SQL errors
            }
        });
    }

    private void exportPositionChanges() {
        companyCodes.forEach((company) -> {
            try {
                view.updateStatus(String.format("Exportando: %s", "Troca Cargos"));
                // Same pattern with the fh prefix, ordered by the second column only.
                String sql = String.format("SELECT * FROM wdp.fh%s ORDER BY 2", company);
                String pathFile = String.format("%s\\Extract\\TROCAS_CARGOS%s.txt", AppConfig.rootFolder, company);
                ExportUtils.exportQuery(pathFile, sql, false, null, connection);
            } catch (IOException | SQLException ignored) {
                // Ignore file/SQL errors
            }
        });
    }

    private void exportDepartmentChanges() {
        companyCodes.forEach((company) -> {
            try {
                view.updateStatus(String.format("Exportando: %s", "Troca Departamento"));
                // Same pattern with the t prefix, ordered by columns 3, 1 and 2.
                String sql = String.format("SELECT * FROM wdp.t%s ORDER BY 3, 1, 2", company);
                String pathFile = String.format("%s\\Extract\\TROCAS_DEPTOS%s.txt", AppConfig.rootFolder, company);
                ExportUtils.exportQuery(pathFile, sql, false, null, connection);
            } catch (IOException | SQLException ignored) {
                // Ignore file/SQL errors
            }
        });
    }

    private void exportAutonomous() {
        companyCodes.forEach((company) -> {
            try {
                view.updateStatus(String.format("Exportando: %s", "Autonomos"));
                // Same pattern with the tb prefix.
                String sql = String.format("SELECT * FROM wdp.tb%s ORDER BY 3, 1, 2", company);
                String pathFile = String.format("%s\\Extract\\EMPRESAS_AUTONOMOS%s.txt", AppConfig.rootFolder, company);
                ExportUtils.exportQuery(pathFile, sql, false, null, connection);
            } catch (IOException | SQLException ignored) {
                // Ignore file/SQL errors
            }
        });
    }

    private void exportSalaryChanges() {
        companyCodes.forEach((company) -> {
            try {
                view.updateStatus(String.format("Exportando: %s", "Troca Salarios"));
                // Same pattern with the l prefix, ordered by the fourth column, then the first.
                String sql = String.format("SELECT * FROM wdp.l%s ORDER BY 4, 1", company);
                String pathFile = String.format("%s\\Extract\\TROCAS_SALARIOS%s.txt", AppConfig.rootFolder, company);
                ExportUtils.exportQuery(pathFile, sql, false, null, connection);
            } catch (IOException | SQLException ignored) {
                // Ignore file/SQL errors
            }
        });
    }

    private void exportAverages() {
        companyCodes.forEach((company) -> {
            try {
                view.updateStatus(String.format("Exportando: %s", "Medias"));
                // The query is built by concatenation rather than String.format because its LIKE
                // patterns contain percent signs, which format would read as conversion
                // specifiers. It keeps r-table entries whose event has "MV 12" or "MQ 12" in any
                // of five formula columns and whose dissidio_competencia is null. UNION merges the
                // two halves and drops duplicate rows, and the result is ordered by start date,
                // then employee.
                String sql = "SELECT idfuncionario,idevento, dtinicial, tpprocesso, vlevento, qtevento from wdp.r" + company + " as lanc where exists(select 1 from wdp.evento as e "
                           + "where e.idevento = lanc.idevento and (dsformulafolha like '%MV 12%' or dsformulaadiantamento like '%MV 12%' or dsformulaferias like '%MV 12%' "
                           + "or dsformuladectercsal like '%MV 12%' or dsformuladectercadiant like '%MV 12%')) and dissidio_competencia is null "
                           + "UNION SELECT idfuncionario,idevento, dtinicial, tpprocesso, vlevento, qtevento from wdp.r" + company + " as lanc where exists(select 1 from wdp.evento as e "
                           + "where e.idevento = lanc.idevento and (dsformulafolha like '%MQ 12%' or dsformulaadiantamento like '%MQ 12%' or dsformulaferias like '%MQ 12%' or dsformuladectercsal like '%MQ 12%' "
                           + "or dsformuladectercadiant like '%MQ 12%')) and dissidio_competencia is null order by 3,1";
                String pathFile = String.format("%s\\Extract\\LANCTO_MEDIAS%s.txt", AppConfig.rootFolder, company);
                ExportUtils.exportQuery(pathFile, sql, false, null, connection);
            } catch (IOException | SQLException ignored) {
                // Ignore file/SQL errors
            }
        });
    }

    private void exportClients() {
        companyCodes.forEach((company) -> {
            try {
                view.updateStatus(String.format("Exportando: %s", "Cliente"));
                // Clients and products come from the wfiscal schema rather than wdp, with the same
                // padded-code suffix.
                String sql = String.format("SELECT * FROM wfiscal.cl%s ORDER BY 1", company);
                String pathFile = String.format("%s\\Extract\\CLIENTES%s.txt", AppConfig.rootFolder, company);
                ExportUtils.exportQuery(pathFile, sql, false, null, connection);
            } catch (IOException | SQLException ignored) {
                // Ignore file/SQL errors
            }
        });
    }

    private void exportProducts() {
        companyCodes.forEach((company) -> {
            try {
                view.updateStatus(String.format("Exportando: %s", "Produto"));
                String sql = String.format("SELECT * FROM wfiscal.cd%s ORDER BY 1", company);
                String pathFile = String.format("%s\\Extract\\PRODUTO%s.txt", AppConfig.rootFolder, company);
                ExportUtils.exportQuery(pathFile, sql, false, null, connection);
            } catch (IOException | SQLException ignored) {
                // Ignore file/SQL errors
            }
        });
    }
}
