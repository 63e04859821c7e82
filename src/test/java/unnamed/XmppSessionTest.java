/*
 * Runs the XMPP MIDlet signed in as user1 against a local server, with user2 on a raw socket to
 * send requests and watch what arrives. Tests choose rows on the main list by label and
 * SELECT_COMMAND, and press commands by label on the current screen. They wait each time for the
 * screen to change. user2's input builds up in a buffer that expect searches and trims, so each
 * check sees only what came after the last match. vCard requests get numbered ids so each reply
 * can be picked out.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import java.net.Socket;
import java.util.Base64;
import java.util.regex.*;

import javax.microedition.lcdui.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.ui.CommandUI;

import testsupport.Emulator;

/** The client against the local prosody (stubs/xmpp/start.sh), user2 on a raw socket beside it. */
public class XmppSessionTest {
    static MainScreen screen;
    static Peer user2;

    @BeforeClass
    public static void signIn() throws Exception {
        // user2 signs in before the MIDlet starts.
        user2 = new Peer("user2", "secret2");
        Emulator.start("unnamed.XmppSession");
        assertTrue(Emulator.waitFor(10000, () -> XmppSession.getInstance() != null && XmppSession.getInstance().mainScreen != null));
        screen = XmppSession.getInstance().mainScreen;
        // Three rows show the roster has loaded: user2's entry, Join room and Camera.
        assertTrue(Emulator.waitFor(10000, () -> screen.size() == 3));
    }

    @Test
    public void listsRosterThenChoices() {
        assertEquals("user2@localhost", screen.getString(0));
        assertEquals("Join room", screen.getString(screen.size() - 2));
        assertEquals("Camera", screen.getString(screen.size() - 1));
        // The Camera row must carry an icon.
        assertNotNull(screen.getImage(screen.size() - 1));
    }

    @Test
    public void joinsRoom() throws Exception {
        join("join@conference.localhost");
    }

    @Test
    public void invitesThroughRoom() throws Exception {
        join("party@conference.localhost");
        invite("come in");
        // user2 must get a message from the room carrying a muc#user invite from user1 with the
        // reason.
        assertTrue(user2.expect("<message[^>]*party@conference.localhost.*?</message>").matches("(?s).*muc#user.*<invite[^>]*from=[^>]*user1.*<reason>come in</reason>.*"));
        // An empty reason still sends an invite; this check doesn't look for a reason element.
        invite("");
        assertTrue(user2.expect("<message[^>]*party@conference.localhost.*?</message>").matches("(?s).*muc#user.*<invite[^>]*from=[^>]*user1.*"));
    }

    @Test
    public void invitingWithNoRoomStaysOnTheForm() throws Exception {
        select("user2@localhost");
        assertTrue(Emulator.waitFor(5000, () -> Emulator.current() instanceof Form));
        ((ChoiceGroup) ((Form) Emulator.current()).get(2)).deleteAll();
        press("Invite");
        press("Back");
        assertTrue(Emulator.waitFor(5000, () -> Emulator.current() == screen));
    }

    @Test
    public void cameraPublishesPhoto() throws Exception {
        // An empty vCard set clears any photo left from an earlier run, so the PHOTO check starts
        // from nothing.
        StanzaElement clear = Connection.iq("set", "clear");
        clear.addChild("vCard", null).setNamespace("vcard-temp");
        screen.connection.send(clear);
        // Opening the camera and going Back must publish nothing.
        select("Camera");
        press("Back");
        assertTrue(Emulator.waitFor(5000, () -> Emulator.current() == screen));
        assertFalse(vcard().contains("PHOTO"));
        select("Camera");
        press("Capture");
        assertTrue(Emulator.waitFor(5000, () -> Emulator.current() == screen));
        String[] card = new String[1];
        // Each poll sends a new vCard request until the reply holds BINVAL.
        assertTrue(Emulator.waitFor(5000, () -> (card[0] = vcard()).contains("BINVAL")));
        assertTrue(card[0].contains("<TYPE>image/png</TYPE>"));
        Matcher m = Pattern.compile("<BINVAL>([^<]*)</BINVAL>").matcher(card[0]);
        assertTrue(m.find());
        // The decoded image must start with the PNG signature.
        assertEquals("\u0089PNG", new String(Base64.getMimeDecoder().decode(m.group(1)), 0, 4, "ISO-8859-1"));
    }

    /**
     * Counter that keeps each vCard request id unique.
     */
    static int vcards;

    static String vcard() throws Exception {
        String id = "v" + ++vcards;
        user2.send("<iq type='get' to='user1@localhost' id='" + id + "'><vCard xmlns='vcard-temp'/></iq>");
        // Matches the reply with this id, whether it closes itself or has a body up to </iq>.
        return user2.expect("<iq[^>]*id=." + id + ".(?:[^>]*/>|.*?</iq>)");
    }

    static void join(String room) throws Exception {
        select("Join room");
        assertTrue(Emulator.waitFor(5000, () -> Emulator.current() instanceof TextBox));
        ((TextBox) Emulator.current()).setString(room);
        press("OK");
        // The join is done once the room's row has kind 4 and state 0 and is labelled with the
        // room jid.
        assertTrue(Emulator.waitFor(5000, () -> {
            for (Object o : screen.contacts.toArray()) {
                Recipient r = (Recipient) o;
                if (r.jid.equals(room) && r.kind == 4 && r.state == 0) return screen.getString(screen.contacts.indexOf(r)).equals(room);
            }
            return false;
        }));
    }

    static void invite(String reason) throws Exception {
        select("user2@localhost");
        assertTrue(Emulator.waitFor(5000, () -> Emulator.current() instanceof Form));
        Form form = (Form) Emulator.current();
        // Fields are found by type: party is selected in the room choice and the reason goes into
        // the text field.
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof ChoiceGroup) {
                ChoiceGroup rooms = (ChoiceGroup) form.get(i);
                for (int j = 0; j < rooms.size(); j++) {
                    if (rooms.getString(j).equals("party@conference.localhost")) rooms.setSelectedIndex(j, true);
                }
            } else if (form.get(i) instanceof TextField) {
                ((TextField) form.get(i)).setString(reason);
            }
        }
        press("Invite");
        assertTrue(Emulator.waitFor(5000, () -> Emulator.current() == screen));
    }

    static void select(String label) throws Exception {
        // Rows are only looked up once the main list is current again.
        assertTrue(Emulator.waitFor(5000, () -> Emulator.current() == screen));
        for (int i = 0; i < screen.size(); i++) {
            if (screen.getString(i).equals(label)) {
                screen.setSelectedIndex(i, true);
                // Selecting the row and sending SELECT_COMMAND does what the device's select key
                // does.
                Emulator.display().commandAction(List.SELECT_COMMAND, screen);
                return;
            }
        }
        fail("no row " + label);
    }

    /** Gives the command of that label to the current screen, as its soft key does. */
    static void press(String label) throws Exception {
        // Commands are read from the screen's UI, so this waits until another screen is current
        // and its UI exists.
        assertTrue(Emulator.waitFor(5000, () -> Emulator.current() != screen && Emulator.display().getCurrentUI() != null));
        Displayable d = Emulator.current();
        for (Object o : Emulator.display().getCurrentUI().getCommandsUI()) {
            Command c = ((CommandUI) o).getCommand();
            if (c.getLabel().equals(label)) {
                Emulator.display().commandAction(c, d);
                return;
            }
        }
        fail("no command " + label);
    }

    /** A bare XMPP client: signs in and keeps what comes in. */
    static final class Peer {
        final Writer out;
        final StringBuffer in = new StringBuffer();

        Peer(String user, String password) throws Exception {
            // Connects to the XMPP client port on the local host.
            Socket socket = new Socket("127.0.0.1", 5222);
            out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            Reader reader = new InputStreamReader(socket.getInputStream(), "UTF-8");
            // The daemon reader appends all input to in until end of stream or an error, and
            // doesn't keep the JVM running.
            Thread t = new Thread(() -> {
                char[] b = new char[4096];
                try {
                    for (int n; (n = reader.read(b)) > 0;) in.append(b, 0, n);
                } catch (IOException e) {
                }
            });
            t.setDaemon(true);
            t.start();
            String open = "<stream:stream to='localhost' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>";
            send(open);
            expect("</stream:features>");
            // SASL PLAIN sends Base64 of a NUL, the user, a NUL and the password.
            send("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>"
                    + Base64.getEncoder().encodeToString(("\0" + user + "\0" + password).getBytes("UTF-8")) + "</auth>");
            expect("<success");
            // After success the stream is opened again to get the new features, then resource bind
            // and initial presence follow.
            send(open);
            expect("</stream:features>");
            send("<iq type='set' id='b'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/></iq><presence/>");
            expect("</iq>");
        }

        void send(String xml) throws IOException {
            out.write(xml);
            out.flush();
        }

        /** Waits for the pattern in what came in since the last match; drops all up to its end. */
        String expect(String regex) throws Exception {
            // DOTALL lets a pattern span line breaks in stanzas.
            Pattern p = Pattern.compile(regex, Pattern.DOTALL);
            String[] found = new String[1];
            Emulator.waitFor(10000, () -> {
                // Holding the buffer's lock blocks the reader's appends, so the match and the
                // delete see the same text.
                synchronized (in) {
                    Matcher m = p.matcher(in);
                    if (!m.find()) return false;
                    found[0] = m.group();
                    in.delete(0, m.end());
                    return true;
                }
            });
            // If nothing matched within ten seconds, fails and shows what is in the buffer.
            if (found[0] == null) throw new AssertionError("no " + regex + " in " + in);
            return found[0];
        }
    }
}
