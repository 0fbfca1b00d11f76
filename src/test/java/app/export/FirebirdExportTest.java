/*
 * Creates three Firebird databases through FBManager before the tests, fills them with tables
 * holding the two shared rows, and drops them afterwards. Each test builds an exporter over
 * connections from connect and runs it through assertExport. That check compares the archive
 * entries with the text expected from those rows. Server, port, folder and credentials come from
 * system properties, with local defaults.
 */
package app.export;

import static app.export.ExportCheck.COMPANIES;
import static app.export.ExportCheck.EMPLOYEES;
import static app.export.ExportCheck.assertExport;
import static app.export.ExportCheck.companies;
import static app.export.ExportCheck.employees;
import static app.export.ExportCheck.table;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import org.firebirdsql.management.FBManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.db.FirebirdConnector;

/**
 * The Firebird exports: Fortes, Questor and Consisanet on one database, Sibrax on a cadastro and
 * a folha database.
 */
class FirebirdExportTest {

    static final String HOST = System.getProperty("fb.host", "localhost");
    static final int PORT = Integer.getInteger("fb.port", 3050);
    /**
     * Joined directly to the database file name, so it must end with a separator:
     * "/tmp/extrator-fb/" plus "export_folha.fdb" gives "/tmp/extrator-fb/export_folha.fdb".
     */
    static final String DIR = System.getProperty("fb.dir", "/tmp/extrator-fb/");
    static final String USER = System.getProperty("fb.user", "SYSDBA");
    static final String PASSWORD = System.getProperty("fb.password", "masterkey");
    /**
     * Order matters. Index 0 holds the tables of the single-database systems, 1 the cadastro
     * tables and 2 the folha table.
     */
    static final String[] DATABASES = {"export_sistemas.fdb", "export_cadastro.fdb", "export_folha.fdb"};
    static final FBManager MANAGER = new FBManager();

    static Connection connect(String database) throws SQLException {
        return FirebirdConnector.connectFirebirdDirect(HOST, PORT, DIR + database, USER, PASSWORD);
    }

    @BeforeAll
    static void createDatabases() throws Exception {
        MANAGER.setServer(HOST);
        MANAGER.setPort(PORT);
        // Force-create replaces a database left over by an earlier run that did not reach
        // dropDatabases.
        MANAGER.setForceCreate(true);
        // The manager must be started before it can create or drop databases.
        MANAGER.start();
        for (String database : DATABASES) {
            MANAGER.createDatabase(DIR + database, USER, PASSWORD);
        }
        try (Connection conn = connect(DATABASES[0])) {
            table(conn, "EMP", "CODIGO INT, NOME VARCHAR(20)", COMPANIES);
            table(conn, "EPG", "EMP_CODIGO INT, CODIGO INT, NOME VARCHAR(20)", EMPLOYEES);
            // The same two rows go into each system's tables, under that system's table and column
            // names.
            table(conn, "EMPRESA", "CODIGOEMPRESA INT, NOMEEMPRESA VARCHAR(20)", COMPANIES);
            table(conn, "FUNCPESSOA", "CODIGOEMPRESA INT, CODIGOFUNCPESSOA INT, NOMEFUNC VARCHAR(20)", EMPLOYEES);
            table(conn, "EMPRESAS", "CODIGO INT, RAZAO VARCHAR(20)", COMPANIES);
            table(conn, "FUNCIONARIOS", "EMPRESA INT, CODIGO INT, NOME VARCHAR(20)", EMPLOYEES);
        }
        try (Connection conn = connect(DATABASES[1])) {
            table(conn, "EMPRESA", "CODIGO INT, RAZAO_SOCIAL VARCHAR(20)", COMPANIES);
        }
        try (Connection conn = connect(DATABASES[2])) {
            table(conn, "FUNCIONARIO", "EMPRESA INT, MATRICULA INT, NOME VARCHAR(20)", EMPLOYEES);
        }
    }

    @AfterAll
    static void dropDatabases() throws Exception {
        for (String database : DATABASES) {
            MANAGER.dropDatabase(DIR + database, USER, PASSWORD);
        }
        // Stops the manager only after all three drops.
        MANAGER.stop();
    }

    @Test
    void sqlResultExporterRunsEachFirebirdSystem() throws Exception {
        // The expected text is the header, joined with '|', followed by the rows. For example,
        // companies("CODIGO|NOME") is "CODIGO|NOME\n1|Alfa\n2|Beta\n".
        assertExport(new SqlResultExporter(connect(DATABASES[0]), true, "", "sql/fortes/firebird/"), Map.of(
                "EMP.txt", companies("CODIGO|NOME"),
                "EPG.txt", employees("EMP_CODIGO|CODIGO|NOME")));
        assertExport(new SqlResultExporter(connect(DATABASES[0]), true, "", "sql/questor/firebird/"), Map.of(
                "EMPRESA.txt", companies("CODIGOEMPRESA|NOMEEMPRESA"),
                "FUNCPESSOA.txt", employees("CODIGOEMPRESA|CODIGOFUNCPESSOA|NOMEFUNC")));
        assertExport(new SqlResultExporter(connect(DATABASES[0]), true, "", "sql/consisanet/"), Map.of(
                "EMPRESAS.txt", companies("CODIGO|RAZAO"),
                "FUNCIONARIOS.txt", employees("EMPRESA|CODIGO|NOME")));
    }

    /** Sibrax: the cadastro scripts read the first database, the folha scripts the second. */
    @Test
    void protheusFolhaExportReadsBothDatabases() throws Exception {
        // The cadastro connection comes first, then the folha one, matching the script folders
        // given in the same order.
        assertExport(new CadastroFolhaExport(connect(DATABASES[1]), connect(DATABASES[2]),
                "sql/sibrax/sql_Cadastro/", "sql/sibrax/sql_Folha/"), Map.of(
                "EMPRESAS.txt", companies("CODIGO|RAZAO_SOCIAL"),
                "FUNCIONARIOS.txt", employees("EMPRESA|MATRICULA|NOME")));
    }
}
