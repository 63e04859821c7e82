package testsupport;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts a MIDlet of the suite the way the README's start commands do, without a window. */
public final class Emulator {
    public static final String JAD = new File("src/main/resources/suite.jad").getAbsolutePath();

    public static void start(String midletClass, String... before) {
        String[] args = new String[before.length + 5];
        System.arraycopy(before, 0, args, 0, before.length);
        String[] rest = {"--appclassloader", "system", "--propertiesjad", JAD, midletClass};
        System.arraycopy(rest, 0, args, before.length, rest.length);
        Headless.main(args);
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    /** Presses and releases a key as the keypad does, and waits until the MIDlet has taken it. */
    public static void key(int keyCode) throws InterruptedException {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        CountDownLatch taken = new CountDownLatch(1);
        display().getDisplay().callSerially(taken::countDown);
        taken.await(5, TimeUnit.SECONDS);
    }

    /** Waits up to ms milliseconds for the condition, returning whether it came true. */
    public static boolean waitFor(long ms, Condition c) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (c.holds()) return true;
            Thread.sleep(50);
        }
        return c.holds();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }
}
