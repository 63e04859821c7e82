/*
 * Creates a message element whose first attribute is the recipient address; callers such as
 * InviteForm then add children through StanzaElement.
 */
package unnamed;

import multime.MultiME;

/**
 * A message stanza to one address.
 */
public class Stanza extends StanzaElement {
    public Stanza(String to) {
        super("message");
        setAttribute("to", to);
    }
    
    static {
        MultiME.classLoaded("Stanza");
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("Stanza");
    }

    public static void staticSuperCleaningRoutine() {}
}
