package org.bukkit.configuration.file;

/**
 * Stand-in for Bukkit's FileConfigurationOptions: the header that save writes when copyHeader is on.
 */
public class FileConfigurationOptions {

    String header;
    boolean copyHeader;

    public FileConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    public FileConfigurationOptions copyHeader(boolean copyHeader) {
        this.copyHeader = copyHeader;
        return this;
    }
}
