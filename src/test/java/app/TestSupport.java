package app;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import app.support.AppConfig;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

/**
 * What the tests share: the program folder, the archive, and a user who answers the modal
 * windows that the exports open.
 */
public final class TestSupport {

    public static final File ROOT = new File(AppConfig.rootFolder);
    public static final File ZIP = new File(AppConfig.zipFilePath);
    public static final File EXTRACT = new File(ROOT, "Extract");

    private TestSupport() {
    }

    /**
     * Starts the task, answers every message it shows with its first button, and waits for it to
     * end. Returns the messages in the order shown.
     */
    public static List<String> run(Thread task) throws InterruptedException {
        return run(task, dialog -> { });
    }

    /**
     * As run(task), and hands every other dialog to other, once, when it shows.
     */
    public static List<String> run(Thread task, Consumer<JDialog> other) throws InterruptedException {
        List<String> messages = new CopyOnWriteArrayList<>();
        Thread user = answerDialogs(messages, other);
        task.start();
        task.join(120_000);
        user.interrupt();
        user.join();
        if (task.isAlive()) {
            throw new AssertionError("export did not end: " + messages);
        }
        return messages;
    }

    /**
     * A user that polls the showing dialogs: JOptionPane messages are recorded and answered with
     * their first button; any other dialog is handed to other once.
     */
    public static Thread answerDialogs(List<String> messages, Consumer<JDialog> other) {
        Set<Window> seen = Collections.newSetFromMap(new WeakHashMap<>());
        Thread user = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window window : Window.getWindows()) {
                            if (!(window instanceof JDialog) || !window.isShowing() || !seen.add(window)) {
                                continue;
                            }
                            JOptionPane pane = find(window, JOptionPane.class, null);
                            if (pane == null) {
                                other.accept((JDialog) window);
                            } else {
                                messages.add(String.valueOf(pane.getMessage()));
                                find(pane, JButton.class, null).doClick();
                            }
                        }
                    });
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    return;
                } catch (Exception ex) {
                    throw new IllegalStateException(ex);
                }
            }
        });
        user.setDaemon(true);
        user.start();
        return user;
    }

    /**
     * The first component of that type under parent, and with that name unless name is null.
     */
    public static <T extends Component> T find(Container parent, Class<T> type, String name) {
        for (Component child : parent.getComponents()) {
            if (type.isInstance(child) && (name == null || name.equals(child.getName()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The entries of extract.zip and their text, opened with the password that ZipArchiver gives.
     */
    public static Map<String, String> zipEntries() throws IOException {
        Map<String, String> entries = new TreeMap<>();
        try (ZipFile zip = new ZipFile(ZIP, "ZIP_PASSWORD_PLACEHOLDER".toCharArray())) {
            for (FileHeader header : zip.getFileHeaders()) {
                try (InputStream in = zip.getInputStream(header)) {
                    entries.put(header.getFileName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        return entries;
    }
}
