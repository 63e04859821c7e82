// Stand-in for the MultiME runtime's display (not served by any registry): one per MIDlet,
// done by the MIDlet's real Display.
package multime;

import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class FakeDisplay {
    private static final Hashtable displays = new Hashtable();
    private final Display display;

    private FakeDisplay(Display display) {
        this.display = display;
    }

    public static synchronized FakeDisplay getDisplay(FakeMIDlet midlet) {
        FakeDisplay d = (FakeDisplay) displays.get(midlet);
        if (d == null) {
            d = new FakeDisplay(Display.getDisplay(midlet));
            displays.put(midlet, d);
        }
        return d;
    }

    public void setCurrent(Displayable next) {
        display.setCurrent(next);
    }

    public void setCurrent(Alert alert, Displayable next) {
        display.setCurrent(alert, next);
    }

    public Displayable getCurrent() {
        return display.getCurrent();
    }
}
