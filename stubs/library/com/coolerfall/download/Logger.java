// Stand-in for the com.coolerfall.download HTTP download manager, which no registry here serves: own code, only the members this app calls.
package com.coolerfall.download;

public interface Logger {
    void log(String message);
}
