/*
 * Plays a sound bundled under /res through the standard media Manager, using the file name and
 * MIME type chosen by the caller. The player is started and not kept, and media or I/O failures
 * are dropped silently.
 */
package com.elnodor;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

import multime.MultiME;

public final class ResourceSoundPlayer {
    
    private String fileName;
    private String mimeType;

    static {
        MultiME.classLoaded("com.melterix.g");
    }
    
    public ResourceSoundPlayer(String fileName, String mimeType) {
        this.fileName = fileName;
        this.mimeType = mimeType;
    }
    
    public final void play() {
        // The resource is opened through MultiME with this class and its registered name rather
        // than directly through getResourceAsStream.
        InputStream stream = MultiME.getResourceAsStream(this.getClass(), "/res/" + this.fileName, "com.melterix.g");
        
        try {
            Manager.createPlayer(stream, this.mimeType).start();
        } catch (MediaException e) {
        
        } catch (IOException e) {
        
        }
        
    }
    
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("com.melterix.g");
    }
    
    public static void staticSuperCleaningRoutine() {
    
    }
}
