// Stand-in for the MultiME runtime (not served by any registry): records class names, hands keys
// to the target's __key methods and reads resources. The suite has no suite-wide command.
package multime;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import multime.misc.PublicKeys;

public final class MultiME {
    /** Original class name for each class that announced itself. */
    public static final Hashtable originalNames = new Hashtable();

    public static void classLoaded(String originalName) {
        originalNames.put(originalName, Boolean.TRUE);
    }

    public static void globalKeyPressed(PublicKeys target, int keyCode) {
        target.__keyPressed(keyCode);
    }

    public static void globalKeyRepeated(PublicKeys target, int keyCode) {
        target.__keyRepeated(keyCode);
    }

    public static void globalKeyReleased(PublicKeys target, int keyCode) {
        target.__keyReleased(keyCode);
    }

    public static boolean previewCommandAction(CommandListener listener, Command c, Displayable d) {
        return false;
    }

    public static InputStream getResourceAsStream(Class cls, String path, String originalName) {
        return cls.getResourceAsStream(path);
    }
}
