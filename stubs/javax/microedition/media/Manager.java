// Stand-in for MMAPI's Manager on a machine with neither camera nor speaker (it stands before
// MicroEmulator's on the class path). "capture://video" gives a camera whose VideoControl shows
// a viewfinder item and makes PNG snapshots; createPlayer(InputStream, type) reads the sound and
// plays it silently. Any other locator is refused.
package javax.microedition.media;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.media.control.VideoControl;

/**
 * Players here only keep a state: start() realizes and prefetches first, then records the player
 * in started, and only the camera gives itself as VideoControl.
 */
public final class Manager {
    /** Every player that was started, in order: what the speaker would have played. */
    public static final Vector started = new Vector();

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (!"capture://video".equals(locator)) {
            throw new MediaException("no player for " + locator);
        }
        return new StandInPlayer("video/png", null);
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        // A null stream gives IOException here, while MMAPI throws IllegalArgumentException.
        if (stream == null) {
            throw new IOException("no stream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = stream.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return new StandInPlayer(type, out.toByteArray());
    }

    static final class StandInPlayer implements Player, VideoControl {
        private final String type;
        /** The sound's bytes; null for the camera. */
        public final byte[] data;
        private int state = UNREALIZED;
        private int frames;

        StandInPlayer(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }

        public Control getControl(String name) {
            return data == null && name.endsWith("VideoControl") ? this : null;
        }

        public Control[] getControls() {
            return data == null ? new Control[] {this} : new Control[0];
        }

        public Object initDisplayMode(int mode, Object arg) {
            if (mode != USE_GUI_PRIMITIVE) {
                throw new IllegalArgumentException("mode " + mode);
            }
            int[] grey = new int[96 * 72];
            java.util.Arrays.fill(grey, 0x808080);
            return new ImageItem("Viewfinder", javax.microedition.lcdui.Image.createRGBImage(grey, 96, 72, false), Item.LAYOUT_CENTER, "viewfinder");
        }

        /**
         * imageType is ignored and the snapshot is always PNG; MMAPI instead requires
         * initDisplayMode to have been called.
         */
        public byte[] getSnapshot(String imageType) throws MediaException {
            if (state != STARTED) {
                throw new MediaException("camera not started");
            }
            // A picture of its own: a gradient that changes with each snapshot.
            BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
            frames++;
            for (int y = 0; y < 24; y++) {
                for (int x = 0; x < 32; x++) {
                    image.setRGB(x, y, new Color(x * 8, y * 10, (frames * 40) & 0xff).getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new MediaException(e.toString());
            }
            return out.toByteArray();
        }

        public void realize() throws MediaException {
            check();
            if (state < REALIZED) state = REALIZED;
        }

        public void prefetch() throws MediaException {
            realize();
            if (state < PREFETCHED) state = PREFETCHED;
        }

        public void start() throws MediaException {
            prefetch();
            state = STARTED;
            started.addElement(this);
        }

        public void stop() throws MediaException {
            check();
            if (state == STARTED) state = PREFETCHED;
        }

        /**
         * A closed player gives MediaException here, while MMAPI throws IllegalStateException.
         */
        private void check() throws MediaException {
            if (state == CLOSED) throw new MediaException("closed");
        }

        public void deallocate() {
            if (state > REALIZED && state != CLOSED) state = REALIZED;
        }

        public void close() {
            state = CLOSED;
        }

        public int getState() {
            return state;
        }

        public String getContentType() {
            return type;
        }

        public long setMediaTime(long now) {
            return 0;
        }

        public long getMediaTime() {
            return 0;
        }

        public long getDuration() {
            return TIME_UNKNOWN;
        }

        public void setLoopCount(int count) {
        }

        /**
         * Listeners are dropped, so no player event is ever sent.
         */
        public void addPlayerListener(PlayerListener listener) {
        }

        public void removePlayerListener(PlayerListener listener) {
        }
    }
}
