// Stand-in for the MultiME runtime's MIDlet base (not served by any registry): a plain MIDlet.
package multime;

import javax.microedition.midlet.MIDlet;

public abstract class FakeMIDlet extends MIDlet {
}
