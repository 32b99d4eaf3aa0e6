package app.core;

import java.io.File;

/**
 * After the first takeFile call, calls return null while used stays true.
 */
public final class SingleUseFile extends FileEntry {
    public boolean used = false;

    public SingleUseFile(File file) {
        super(file);
    }

    // hands out the file only on the first call
    @Override
    public final File takeFile() {
        if (used) return null;
        used = true;
        return file;
    }
}
