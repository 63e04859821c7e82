// Stand-in for the Siemens phone's media API (com.siemens.mp.media, a device's own library).
package com.siemens.mp.media;

public interface Player {
    void start() throws MediaException;
}
