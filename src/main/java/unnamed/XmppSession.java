/*
 * Runs the client: the constructor publishes the instance through getInstance, and the first
 * startApp builds the display, the main screen and a Connection from the JAD's Xmpp-Host,
 * Xmpp-Port, Xmpp-User and Xmpp-Password properties, then starts that connection. exit closes the
 * connection through destroyApp before telling the platform that the MIDlet is finished.
 */
package unnamed;

import multime.FakeDisplay;
import multime.FakeMIDlet;
import multime.MultiME;

/**
 * The XMPP client MIDlet. It signs in with the account of the JAD's Xmpp-* properties (the host is
 * also the XMPP domain) and shows the main list.
 */
public final class XmppSession extends FakeMIDlet {
    private static XmppSession instance;
    
    public MainScreen mainScreen;
    
    public XmppSession() {
        instance = this;
    }
    
    public static XmppSession getInstance() {
        return instance;
    }
    
    protected void startApp() {
        // A later startApp, as after a pause, finds the screen already built and creates no second
        // connection.
        if (mainScreen == null) {
            FakeDisplay display = FakeDisplay.getDisplay(this);
            mainScreen = new MainScreen(display);
            display.setCurrent(mainScreen);
            mainScreen.connection = new Connection(getAppProperty("Xmpp-Host"), getAppProperty("Xmpp-Port"),
                    getAppProperty("Xmpp-User"), getAppProperty("Xmpp-Password"), mainScreen);
            mainScreen.connection.start();
        }
    }
    
    protected void pauseApp() {
    }
    
    protected void destroyApp(boolean unconditional) {
        if (mainScreen != null) {
            mainScreen.connection.close();
        }
    }
    
    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
    
    static {
        MultiME.classLoaded("XmppSession");
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("XmppSession");
    }

    public static void staticSuperCleaningRoutine() {}
}
