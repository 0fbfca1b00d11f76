/*
 * Runs the SQL Server exports against one H2 file database opened in MSSQLServer mode.
 * createDatabase builds every table once before any test, and each test opens its own connection
 * through connect. assertExport compares the text files each export writes with the expected
 * pipe-separated text. dropDatabase runs at the start of createDatabase to clear files an earlier
 * run left, and again after all tests.
 */
package app.export;

import static app.export.ExportCheck.COMPANIES;
import static app.export.ExportCheck.EMPLOYEES;
import static app.export.ExportCheck.assertExport;
import static app.export.ExportCheck.companies;
import static app.export.ExportCheck.employees;
import static app.export.ExportCheck.table;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.db.SqlServerConnector;

/**
 * The SQL Server exports, on one database (an H2 file behind the stand-in driver) holding the
 * tables of Protheus, RM Totvs, Mastermaq Win and Fortes.
 */
class SqlServerExportTest {

    /**
     * connect passes HOST, PORT and DB to the integrated-login connector; DB is also the base name
     * of the H2 files that createDatabase makes under DIR.
     */
    static final String HOST = "localhost";
    static final int PORT = 1433;
    /**
     * The folder comes from the stubs.h2.dir system property; Path.of throws on a null value, so
     * the class cannot load without that property.
     */
    static final Path DIR = Path.of(System.getProperty("stubs.h2.dir"));
    static final String DB = "extrator_export";

    static Connection connect() throws SQLException {
        return SqlServerConnector.connectSqlServerIntegrated(HOST, PORT, DB);
    }

    @BeforeAll
    static void createDatabase() throws Exception {
        Files.createDirectories(DIR);
        // Dropping first removes files from an earlier run, so each table is created fresh with
        // only the rows below.
        dropDatabase();
        // MODE=MSSQLServer makes H2 accept SQL Server syntax on this connection, with user sa and
        // an empty password.
        try (Connection conn = DriverManager.getConnection("jdbc:h2:" + DIR.resolve(DB) + ";MODE=MSSQLServer", "sa", "")) {
            // The codes '01' and '02' match the suffixes of SRA010 and SRA020, which the expected
            // output ties together through CODI_EMP.
            table(conn, "SYS_COMPANY", "M0_CODIGO VARCHAR(2), M0_NOME VARCHAR(20)", "'01', 'Alfa'", "'02', 'Beta'");
            table(conn, "SRA010", "RA_MAT VARCHAR(6), RA_NOME VARCHAR(20)", "'000001', 'Ana'", "'000002', 'Bruno'");
            table(conn, "SRA020", "RA_MAT VARCHAR(6), RA_NOME VARCHAR(20)", "'000001', 'Carla'", "'000002', 'Davi'");
            // The RM Totvs, Mastermaq Win and Fortes tables share the COMPANIES and EMPLOYEES
            // rows, so only the column names differ between their expected files.
            table(conn, "GCOLIGADA", "CODCOLIGADA INT, NOMEFANTASIA VARCHAR(20)", COMPANIES);
            table(conn, "PFUNC", "CODCOLIGADA INT, CHAPA INT, NOME VARCHAR(20)", EMPLOYEES);
            table(conn, "EMPRESAS", "CODIGO INT, RAZAO_SOCIAL VARCHAR(20)", COMPANIES);
            table(conn, "FUNCIONARIOS", "EMPRESA INT, MATRICULA INT, NOME VARCHAR(20)", EMPLOYEES);
            table(conn, "EMP", "CODIGO INT, NOME VARCHAR(20)", COMPANIES);
            table(conn, "EPG", "EMP_CODIGO INT, CODIGO INT, NOME VARCHAR(20)", EMPLOYEES);
        }
    }

    @AfterAll
    static void dropDatabase() throws IOException {
        try (Stream<Path> files = Files.list(DIR)) {
            // Only files named "extrator_export." plus a suffix are deleted, leaving other
            // databases in DIR. The cast to Iterable turns the stream into a for loop, so an
            // IOException from Files.delete leaves the method directly.
            for (Path file : (Iterable<Path>) files.filter(f -> f.getFileName().toString().startsWith(DB + "."))::iterator) {
                Files.delete(file);
            }
        }
    }

    /** GEEMPRE runs once; SRA runs once per SRA table, under tabelas. */
    @Test
    void protheusCadastroExportWritesCompaniesAndCompanyTables() throws Exception {
        // Each SRA table is written under tabelas with a leading CODI_EMP column taken from its
        // suffix, so every row of SRA020 starts with 02.
        assertExport(new ProtheusCadastroExport(connect()), Map.of(
                "GEEMPRE.txt", "M0_CODIGO|M0_NOME\n01|Alfa\n02|Beta\n",
                "tabelas/SRA010.txt", "CODI_EMP|RA_MAT|RA_NOME\n01|000001|Ana\n01|000002|Bruno\n",
                "tabelas/SRA020.txt", "CODI_EMP|RA_MAT|RA_NOME\n02|000001|Carla\n02|000002|Davi\n"));
    }

    @Test
    void sqlResultExporterRunsEachSqlServerSystem() throws Exception {
        // Each call gets a fresh connection from connect, and the last argument names the script
        // folder. Each file is named after a table, for example GCOLIGADA and PFUNC for RM Totvs.
        assertExport(new SqlResultExporter(connect(), false, null, "sql/rm_totvs/"), Map.of(
                "GCOLIGADA.txt", companies("CODCOLIGADA|NOMEFANTASIA"),
                "PFUNC.txt", employees("CODCOLIGADA|CHAPA|NOME")));
        assertExport(new SqlResultExporter(connect(), true, "", "sql/mastermaqwin/"), Map.of(
                "EMPRESAS.txt", companies("CODIGO|RAZAO_SOCIAL"),
                "FUNCIONARIOS.txt", employees("EMPRESA|MATRICULA|NOME")));
        assertExport(new SqlResultExporter(connect(), true, "", "sql/fortes/sql_server/"), Map.of(
                "EMP.txt", companies("CODIGO|NOME"),
                "EPG.txt", employees("EMP_CODIGO|CODIGO|NOME")));
    }
}
