/*
 * Reads named resources from a ".prc" file using a RandomAccessFile. open stores the path, the
 * file length and the record count from a 76-byte header. getResource then scans the fixed-size
 * record table for a matching type and id, and reads that record's bytes into an sldResource. A
 * record's size is the gap to the next record's offset, and the last record runs to the end of the
 * file.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import com.slovoed.engine.HexUtils;
import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldPRC;
import com.slovoed.engine.sldResource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Another implementation of sldPRC interface for resource loading.
 *
 */
public class FastSldFile implements sldPRC {
    private String path;
    private boolean opened = false;
    private RandomAccessFile file;
    /**
     * Set to the file pointer straight after opening, which is 0 for a new RandomAccessFile.
     * Record offsets are counted from it.
     */
    private long dataStart;
    /**
     * The file length is cast to int, so record sizes and offsets are handled as ints.
     */
    private int fileLength;
    private int recordCount;

    private void seekToDataStart() throws IOException {
        this.file.seek(dataStart);
    }

    @Override
    public void close() {
        try {
            if (this.file != null)
                this.file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the pointer forward by the given number of bytes without checking the file length, and
     * always returns true.
     */
    private boolean skip(long bytes) throws IOException {
        long pos = this.file.getFilePointer();
        this.file.seek(pos + bytes);
        return true;
    }

    public void getResource(sldResource res, String resourceType, int resourceId) throws sldExceptionResource {
        // Fails with code 515 if open has not succeeded. Any other failure, including no matching
        // record, throws code 516.
        if (!opened) throw new sldExceptionResource(515);

        // The first four characters are packed big-endian using their low bytes, so "ABCD" gives
        // 0x41424344. The type must have at least four characters.
        int typeKey = (resourceType.charAt(0) & 0xFF) << 24;
        typeKey += (resourceType.charAt(1) & 0xFF) << 16;
        typeKey += (resourceType.charAt(2) & 0xFF) << 8;
        typeKey += resourceType.charAt(3) & 0xFF;

        try {
            seekToDataStart();
            // 78 skips the 76-byte header plus the 2-byte record count. Each record is 10 bytes: a
            // 4-byte type, a 2-byte id and a 4-byte offset.
            skip(78);
            int recSize;
            int offset = 0;
            int nextOffset = 0;

            int recordType;
            int recordId;
            for (int i = 0; i < recordCount; ++i) {
                recordType = HexUtils.readIntPrc(file);
                recordId = HexUtils.readShortPrc(file);
                offset = HexUtils.readIntPrc(file);

                if (recordType == typeKey && recordId == resourceId) {
                    // The next record's type is read and discarded and its id is skipped. Its
                    // offset marks where this record ends.
                    if (i < recordCount - 1) {
                        nextOffset = HexUtils.readIntPrc(file);
                        HexUtils.readShortPrc(file);
                        nextOffset = HexUtils.readIntPrc(file);
                        recSize = nextOffset - offset;
                    } else {
                        recSize = fileLength - offset;
                    }

                    seekToDataStart();
                    this.skip(offset);

                    if (res != null) {
                        res.size = recSize;
                        // The caller's buffer is reused when it is big enough, and replaced only
                        // when it is missing or too small. A null res just checks that the record
                        // exists.
                        if (res.data == null || res.size > res.data.length) {
                            res.data = new byte[res.size];
                        }

                        this.file.readFully(res.data, 0, recSize);
                    }

                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        throw new sldExceptionResource(516);
    }

    public void open(String dir, String name) throws sldExceptionResource {
        // A slash is added to the directory if needed, and ".prc" is appended to the name.
        if (!dir.endsWith("/")) dir += "/";
        this.path = dir + name + ".prc";

        try {
            this.file = new RandomAccessFile(new File(this.path), "r");
            this.fileLength = (int) this.file.length();
            this.dataStart = this.file.getFilePointer();
            this.skip(76);
            // The record count is read as a short straight after the 76-byte header.
            this.recordCount = HexUtils.readShortPrc(file);
        } catch (SecurityException e1) {
            e1.printStackTrace();
            throw new sldExceptionResource(516);
        } catch (IOException e) {
            e.printStackTrace();
            close();
            throw new sldExceptionResource(516);
        }
        
        // The file is marked open only after the header has been read without error.
        this.opened = true;
    }
}
