package app.export;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.support.AppConfig;
import app.support.ExportUtils;
import app.support.ZipArchiver;
import view.ExportProgressFrame;

/**
 * Base of every export: runs on its own thread, shows its progress window and writes
 * AppConfig.zipFilePath. Subclasses override run.
 */
public abstract class ExportTask extends Thread {

    /**
     * The archive of the current task. Each new task opens extract.zip anew.
     */
    protected static ZipArchiver compressor;

    protected final ExportProgressFrame view = new ExportProgressFrame();
    protected Connection connection;
    protected List<String> sqlFiles;
    protected String folder;
    protected final List<String> files = new ArrayList<>();
    protected final String outputDir = AppConfig.rootFolder + "\\Extract";

    public ExportTask(Connection connection, List<String> sqlFiles) {
        this.connection = connection;
        this.sqlFiles = sqlFiles;
        compressor = new ZipArchiver();
    }

    public ExportTask(String folder) {
        this.folder = folder;
        compressor = new ZipArchiver();
    }

    /**
     * Shows the progress window, then runs the export on this thread.
     */
    @Override
    public synchronized void start() {
        view.setVisible(true);
        super.start();
    }

    public static void addFile(File file, ExportProgressFrame frame) throws IOException {
        compressor.addFile(file, frame);
    }

    public static void addEntry(String name, File file, ExportProgressFrame frame) throws IOException {
        compressor.addFileAs(name, file, frame);
    }

    public static void closeArchive() throws IOException {
        compressor.close();
    }

    /**
     * Finishes the archive after an export fails, so its file is released. An error here is
     * dropped: the export's own error is the one shown.
     */
    public static void closeArchiveQuietly() {
        try {
            closeArchive();
        } catch (IOException ignored) {
            // already closed, or never opened
        }
    }

    /**
     * Closes the connections after an export fails. An error here is dropped: the export's own
     * error is the one shown.
     */
    public static void closeQuietly(Connection... connections) {
        for (Connection conn : connections) {
            try {
                ExportUtils.closeConnection(conn);
            } catch (SQLException ignored) {
                // the connection is given up either way
            }
        }
    }

    /**
     * Adds every file under dir, subfolders included, named by its path relative to dir, then
     * finishes the archive, also when adding a file fails.
     */
    public static void compressFolder(String dir, ExportProgressFrame frame) throws IOException {
        Path base = ExportUtils.toPath(dir);
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(base)) {
            paths = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        frame.setMaximum(paths.size());
        try {
            for (Path path : paths) {
                addEntry(base.relativize(path).toString().replace(File.separatorChar, '/'), path.toFile(), frame);
            }
        } finally {
            closeArchive();
        }
    }
}
