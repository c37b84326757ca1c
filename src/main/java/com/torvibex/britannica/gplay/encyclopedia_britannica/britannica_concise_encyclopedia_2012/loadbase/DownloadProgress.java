/*
 * Plain mutable holder, filled by its users; titles has room for two strings.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase;

/**
 * The figures of one progress notification.
 */
class DownloadProgress
{

    int id;
    String packageName;
    String filePath;
    long currentBytes;
    long totalBytes;
    int titleCount;
    String[] titles = new String[2];

    DownloadProgress()
    {
    }
}
