package app.support;

import java.io.File;

/**
 * Folders the extraction writes to: the program folder and the archive inside it.
 */
public class AppConfig {

    /**
     * The folder the program was started from.
     */
    public static final String rootFolder = System.getProperty("user.dir");

    public static final String zipFilePath = rootFolder + File.separator + "extract.zip";
}
