/*
 * Creates a fresh PostgreSQL database with the schemas and tables that several systems' scripts
 * read, runs exporters against it, and drops it after the tests. Databases are created and dropped
 * from a connection to the postgres database, since a session cannot drop the database it is
 * connected to. Two tests check successful exports through assertExport. The third runs scripts
 * that find none of their tables and checks that only the SQL error is shown and that nothing is
 * left behind.
 */
package app.export;

import static app.export.ExportCheck.COMPANIES;
import static app.export.ExportCheck.EMPLOYEES;
import static app.export.ExportCheck.assertExport;
import static app.export.ExportCheck.companies;
import static app.export.ExportCheck.employees;
import static app.export.ExportCheck.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.TestSupport;

/**
 * The PostgreSQL exports, on one database holding the tables of Alterdata, Questor, Nasajon and
 * Cuca Fresca.
 */
class PostgreSqlExportTest {

    static final String URL = System.getProperty("pg.url", "jdbc:postgresql://localhost:5432/");
    static final String USER = System.getProperty("pg.user", "extrator");
    static final String PASSWORD = System.getProperty("pg.password", "extrator");
    static final String DB = "extrator_export_test";

    static Connection connect(String database) throws SQLException {
        return DriverManager.getConnection(URL + database, USER, PASSWORD);
    }

    @BeforeAll
    static void createDatabase() throws SQLException {
        // Clears a database left by a run that stopped before dropDatabase; IF EXISTS makes this a
        // no-op on a clean server.
        dropDatabase();
        try (Connection conn = connect("postgres"); Statement statement = conn.createStatement()) {
            statement.execute("CREATE DATABASE " + DB);
        }
        try (Connection conn = connect(DB); Statement statement = conn.createStatement()) {
            // The schemas must exist before the tables qualified by them are created. All five
            // statements are sent in one execute.
            statement.execute("CREATE SCHEMA wphd; CREATE SCHEMA wdp; CREATE SCHEMA wfiscal; CREATE SCHEMA ns; CREATE SCHEMA persona");
            table(conn, "wphd.empresa", "cdempresa INT, nmempresa VARCHAR(20)", COMPANIES);
            // Without wdp.servico the first depto_servicos script fails.
            table(conn, "wdp.departamento", "cddepartamento INT, nmdepartamento VARCHAR(20)", COMPANIES);
            // Per-company tables carry the company number in their names. Employee tables exist
            // for 00001 and 00002, dependants only for 00001 and clients only for 00002, and this
            // decides which company files are expected below.
            table(conn, "wdp.f00001", "idfuncionario INT, cdchapa INT, nmfuncionario VARCHAR(20)", EMPLOYEES);
            table(conn, "wdp.f00002", "idfuncionario INT, cdchapa INT, nmfuncionario VARCHAR(20)", EMPLOYEES);
            table(conn, "wdp.d00001", "idfuncionario INT, iddependente INT, nmdependente VARCHAR(20)", EMPLOYEES);
            table(conn, "wfiscal.cl00002", "cdcliente INT, nmcliente VARCHAR(20)", COMPANIES);
            table(conn, "empresa", "codigoempresa INT, nomeempresa VARCHAR(20)", COMPANIES);
            table(conn, "funcpessoa", "codigoempresa INT, codigofuncpessoa INT, nomefunc VARCHAR(20)", EMPLOYEES);
            table(conn, "ns.empresas", "codigo INT, razaosocial VARCHAR(20)", COMPANIES);
            table(conn, "persona.trabalhadores", "empresa INT, codigo INT, nome VARCHAR(20)", EMPLOYEES);
            table(conn, "empresas", "codigo INT, nome VARCHAR(20)", COMPANIES);
            table(conn, "funcionarios", "empresa INT, codigo INT, nome VARCHAR(20)", EMPLOYEES);
        }
    }

    @AfterAll
    static void dropDatabase() throws SQLException {
        try (Connection conn = connect("postgres"); Statement statement = conn.createStatement()) {
            // FORCE ends other sessions still on the database, so the drop does not fail while
            // they are open.
            statement.execute("DROP DATABASE IF EXISTS " + DB + " WITH (FORCE)");
        }
    }

    /**
     * Alterdata: the scripts, depto_servicos from its fall-back, and a file per company for each
     * per-company table that exists. Missing tables give no file.
     */
    @Test
    void hrTableExporterWritesScriptsAndCompanyTables() throws Exception {
        // With the tables above, the company files are EMPREGADOS00001, EMPREGADOS00002,
        // DEPENDENTES00001 and CLIENTES00002. There is no DEPENDENTES00002 or CLIENTES00001,
        // because those tables were never created.
        assertExport(new HrTableExporter(connect(DB), "sql/alterdata/postgresql/"), Map.of(
                "empresas.txt", companies("cdempresa|nmempresa"),
                "depto_servicos.txt", companies("cddepartamento|nmdepartamento"),
                "EMPREGADOS00001.txt", employees("idfuncionario|cdchapa|nmfuncionario"),
                "EMPREGADOS00002.txt", employees("idfuncionario|cdchapa|nmfuncionario"),
                "DEPENDENTES00001.txt", employees("idfuncionario|iddependente|nmdependente"),
                "CLIENTES00002.txt", companies("cdcliente|nmcliente")));
    }

    @Test
    void sqlResultExporterRunsEachPostgreSqlSystem() throws Exception {
        // The expected headers are in upper case, although the columns were created in lower case.
        assertExport(new SqlResultExporter(connect(DB), true, "", "sql/questor/postgresql/"), Map.of(
                "empresa.txt", companies("CODIGOEMPRESA|NOMEEMPRESA"),
                "funcpessoa.txt", employees("CODIGOEMPRESA|CODIGOFUNCPESSOA|NOMEFUNC")));
        assertExport(new SqlResultExporter(connect(DB), true, "", "sql/nasajon/"), Map.of(
                "empresas.txt", companies("CODIGO|RAZAOSOCIAL"),
                "trabalhadores.txt", employees("EMPRESA|CODIGO|NOME")));
        assertExport(new SqlResultExporter(connect(DB), true, "", "sql/cuca_fresca/"), Map.of(
                "empresas.txt", companies("CODIGO|NOME"),
                "funcionarios.txt", employees("EMPRESA|CODIGO|NOME")));
    }

    @Test
    void failingScriptShowsTheSqlErrorAndMakesNoArchive() throws Exception {
        // This test opens its own connection and closes it on leaving the try.
        try (Connection conn = connect(DB)) {
            // This database has none of Fortes' tables, so its first script (EMP.sql) fails.
            List<String> messages = TestSupport.run(new SqlResultExporter(conn, true, "", "sql/fortes/firebird/"));
            // Exactly one message: the error, with no closing message after it.
            assertEquals(1, messages.size(), messages.toString());
            // The message must start with the driver's exception class and name the missing table
            // as PostgreSQL quotes it, in lower case.
            assertTrue(messages.get(0).startsWith("org.postgresql.util.PSQLException") && messages.get(0).contains("\"emp\""), messages.get(0));
            // ZipArchiver creates extract.zip when the task is built; no entry was written, so it
            // stays empty.
            assertEquals(0, TestSupport.ZIP.length());
            // Extract holds no file, so the failing script left no partial text output.
            assertEquals(0, TestSupport.EXTRACT.list().length);
        }
    }
}
