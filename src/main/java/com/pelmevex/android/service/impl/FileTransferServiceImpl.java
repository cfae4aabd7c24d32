/*
 * Fetches the whole body of a URL with ServerApi.getBytes and writes it to the target file,
 * replacing what was there. A null body leaves the target untouched, and a failed write deletes
 * the partial file, so callers judge the outcome by the file alone.
 */
package com.pelmevex.android.service.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;

import com.mobcent.forum.android.service.impl.ServerApi;
import com.pelmevex.android.service.FileTransferService;

/**
 * Downloads over HTTP.
 */
public class FileTransferServiceImpl implements FileTransferService {

    public FileTransferServiceImpl(Context context) {
    }

    @Override
    public void downloadFile(String url, File target) {
        byte[] bytes = ServerApi.getBytes(url);
        if (bytes == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(target);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // The caller tells success by the file it finds.
            target.delete();
        }
    }
}
