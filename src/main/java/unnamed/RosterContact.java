package unnamed;

import multime.MultiME;

/**
 * A contact of the roster or a joined room.
 */
public class RosterContact extends Recipient {
    /** Bare JID that invitations are addressed to. */
    public String realJid;
    
    public RosterContact(String jid, int kind) {
        super(jid, kind);
        realJid = jid;
    }
    
    static {
        MultiME.classLoaded("RosterContact");
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("RosterContact");
    }

    public static void staticSuperCleaningRoutine() {}
}
