package com.dralatix.utility;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Matches cached document files named after a document: the name itself, or the name with an
 * extension added.
 */
public class SearchFile implements FilenameFilter {

    private final String mDocFileName;

    public SearchFile(String docFileName) {
        mDocFileName = docFileName;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(mDocFileName) || name.contains(mDocFileName);
    }
}
