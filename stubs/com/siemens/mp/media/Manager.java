// Stand-in for the Siemens phone's media API (com.siemens.mp.media, a device's own library): a
// player reads the resource it is made for; with no speaker here, start() plays it silently.
package com.siemens.mp.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class Manager {
    /** The sounds that were started, in order, as their resource names. */
    public static final Vector started = new Vector();

    public static Player createPlayer(final String resource) throws IOException, MediaException {
        InputStream in = Manager.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("no resource " + resource);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        in.close();
        final byte[] sound = out.toByteArray();
        return new Player() {
            public void start() throws MediaException {
                if (sound.length == 0) {
                    throw new MediaException("empty sound " + resource);
                }
                started.addElement(resource);
            }
        };
    }
}
