// Stand-in for the com.coolerfall.download HTTP download manager, which no registry here serves: own code, only the members this app calls.
package com.coolerfall.download;

/** Opens the HTTP call for one download attempt. */
public interface Downloader {
    okhttp3.Call newCall(String url);
}
