package com.pelmevex.android.service;

import java.io.File;

/**
 * Downloads of files.
 */
public interface FileTransferService {
    /**
     * Writes the bytes at the URL into the file; when they can't be had, no file is written.
     */
    void downloadFile(String url, File target);
}
