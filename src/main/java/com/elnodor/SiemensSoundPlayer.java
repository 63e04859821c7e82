/*
 * Plays a /res sound file by path through the com.siemens.mp.media Manager, which the midlet uses
 * on the M55 in place of the standard media API. Failures are dropped silently, and the player is
 * not kept.
 */
package com.elnodor;

import com.siemens.mp.media.Manager;
import com.siemens.mp.media.MediaException;

import java.io.IOException;

import multime.MultiME;

public final class SiemensSoundPlayer {
    
    private String fileName;

    static {
        MultiME.classLoaded("com.melterix.b");
    }
    
    public SiemensSoundPlayer(String fileName) {this.fileName = fileName;}
    
    public final void play() {
        try {
            // Uses the path form of createPlayer, so no MIME type is passed here.
            Manager.createPlayer("/res/" + this.fileName).start();
        } catch (MediaException e) {
        
        } catch (IOException e) {
        
        }
        
    }
    
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("com.melterix.b");
    }
    
    public static void staticSuperCleaningRoutine() {
    
    }
}
