package app.support;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Helpers shared by the exports: the SQL scripts on the classpath, the query results and the
 * files they are written to.
 */
public class ExportUtils {

    /**
     * Lists the classpath resources under folder (e.g. "sql/nasajon/") that end with extension,
     * sorted by name, as paths that readFile takes. A missing folder gives an empty list.
     */
    public static List<String> listFiles(String folder, String extension) {
        List<String> names = new ArrayList<>();
        URL url = ExportUtils.class.getClassLoader().getResource(folder);
        if (url == null) {
            return names;
        }
        try {
            if ("jar".equals(url.getProtocol())) {
                // Inside the jar the folder's direct entries are read from the jar's index.
                JarURLConnection connection = (JarURLConnection) url.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    String prefix = connection.getEntryName().endsWith("/") ? connection.getEntryName() : connection.getEntryName() + "/";
                    jar.stream()
                            .map(entry -> entry.getName())
                            .filter(name -> name.startsWith(prefix) && name.indexOf('/', prefix.length()) < 0 && name.endsWith(extension))
                            .forEach(name -> names.add(name.substring(prefix.length())));
                }
            } else {
                File[] files = new File(url.toURI()).listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isFile() && file.getName().endsWith(extension)) {
                            names.add(file.getName());
                        }
                    }
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        } catch (URISyntaxException ex) {
            throw new IllegalArgumentException(ex);
        }
        String base = folder.endsWith("/") ? folder : folder + "/";
        List<String> paths = new ArrayList<>();
        names.stream().sorted().forEach(name -> paths.add(base + name));
        return paths;
    }

    /**
     * Reads a classpath resource as UTF-8 text.
     */
    public static String readFile(String path) throws IOException {
        try (InputStream inputStream = ExportUtils.class.getClassLoader().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IOException("Arquivo não encontrado: " + path);
            }
            return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The name after the last slash or backslash.
     */
    public static String getFileName(String path) {
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }

    /**
     * Runs the query and returns one map per row, keyed by column label in column order. SQL NULL
     * becomes nullDefault.
     */
    public static List<Map<String, String>> executeQuery(String sql, boolean headerUpper, String nullDefault, Connection conn) throws SQLException {
        List<Map<String, String>> rows = new ArrayList<>();
        try (Statement statement = conn.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int index = 1; index <= meta.getColumnCount(); index++) {
                    String column = meta.getColumnLabel(index);
                    String value = rs.getString(index);
                    row.put(headerUpper ? column.toUpperCase() : column, value == null ? nullDefault : value);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Writes a header line of the column names, then one line per row, fields joined by "|". No
     * rows give an empty file.
     */
    public static void writeRows(String path, List<Map<String, String>> rows) throws IOException {
        List<String> lines = new ArrayList<>();
        if (!rows.isEmpty()) {
            lines.add(String.join("|", rows.get(0).keySet()));
        }
        for (Map<String, String> row : rows) {
            lines.add(String.join("|", row.values()));
        }
        Path file = toPath(path);
        Files.createDirectories(file.toAbsolutePath().getParent());
        Files.write(file, lines, StandardCharsets.UTF_8);
    }

    public static void exportQuery(String path, String sql, boolean headerUpper, String nullDefault, Connection conn) throws SQLException, IOException {
        writeRows(path, executeQuery(sql, headerUpper, nullDefault, conn));
    }

    /**
     * Creates the folder, or empties it when it exists.
     */
    public static void clearFolder(String dir) throws IOException {
        deleteFolder(dir);
        Files.createDirectories(toPath(dir));
    }

    /**
     * Removes the folder with everything in it. A missing folder is left alone.
     */
    public static void deleteFolder(String dir) throws IOException {
        Path folder = toPath(dir);
        if (!Files.exists(folder)) {
            return;
        }
        // Deepest paths first, so each folder is empty when it is deleted.
        try (Stream<Path> walk = Files.walk(folder)) {
            for (Path path : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(path);
            }
        }
    }

    /**
     * Creates an empty file, with its missing folders.
     */
    public static void createFile(String path) throws IOException {
        Path file = toPath(path);
        Files.createDirectories(file.toAbsolutePath().getParent());
        if (!Files.exists(file)) {
            Files.createFile(file);
        }
    }

    /**
     * Copies a classpath resource to a file, replacing it.
     */
    public static void copyResource(String resource, String destination) throws IOException {
        try (InputStream inputStream = ExportUtils.class.getClassLoader().getResourceAsStream(resource)) {
            if (inputStream == null) {
                throw new IOException("Arquivo não encontrado: " + resource);
            }
            Path file = toPath(destination);
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.copy(inputStream, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static void closeConnection(Connection conn) throws SQLException {
        if (conn != null) {
            conn.close();
        }
    }

    /**
     * The exports join their paths with backslashes. On Windows this changes nothing; elsewhere
     * the backslashes become the system's separator.
     */
    public static Path toPath(String path) {
        return Paths.get(path.replace('\\', File.separatorChar));
    }
}
