/*
 * Tests the XMPP client's Connection on a running session: sign-in failures that show an alert,
 * stanzas parsed from strings and handed straight to handle without a socket, the XML that Stanza
 * builds, and the Base64 encoder. The live MainScreen comes from the started MIDlet. The reader
 * test builds its own MainScreen, so its rows don't mix with the live list.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.util.Base64;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import testsupport.Emulator;

/** Sign-in failures, the reader's handling of what comes in, and the XML that goes out. */
public class ConnectionTest {
    static MainScreen live;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("unnamed.XmppSession");
        assertTrue(Emulator.waitFor(10000, () -> XmppSession.getInstance() != null && XmppSession.getInstance().mainScreen != null));
        live = XmppSession.getInstance().mainScreen;
    }

    @Test
    public void failuresShowAlert() throws Exception {
        // A wrong password must bring up an alert whose text includes not-authorized.
        new Connection("localhost", "5222", "user1", "wrong", live).start();
        assertTrue(Emulator.waitFor(10000, () -> Emulator.current() instanceof Alert
                && ((Alert) Emulator.current()).getString().contains("not-authorized")));
        Alert first = (Alert) Emulator.current();
        // Nothing listens on port 1, so this sign-in must bring up a second alert, a different
        // object from the first.
        new Connection("localhost", "1", "user1", "secret1", live).start();
        assertTrue(Emulator.waitFor(10000, () -> Emulator.current() instanceof Alert && Emulator.current() != first));
    }

    @Test
    public void readerTakesRosterAndRoomEcho() throws Exception {
        MainScreen s = new MainScreen(live.display);
        // Never started, so handle runs on the test thread and its effects can be checked at once.
        Connection c = new Connection("localhost", "5222", "user1", "secret1", s); // not started
        // Bob's row shows his name; eve has no name, and her contact keeps her jid with kind 0.
        feed(c, "<iq type='result'><query xmlns='jabber:iq:roster'><item jid='bob@localhost' name='Bob'/>"
                + "<item jid='eve@localhost'/></query></iq>");
        assertEquals("Bob", s.getString(0));
        assertEquals("eve@localhost", ((RosterContact) s.contacts.elementAt(1)).realJid);
        assertEquals(0, ((Recipient) s.contacts.elementAt(1)).kind);
        // Joining lower-cases the room jid and appends a row of kind 4.
        c.join("Lounge@conference.localhost");
        Recipient room = (Recipient) s.contacts.elementAt(2);
        assertEquals("lounge@conference.localhost", s.getString(2));
        assertEquals(4, room.kind);
        String x = "<x xmlns='http://jabber.org/protocol/muc#user'><item role='participant'/>";
        // Another occupant's presence leaves the room's state non-zero.
        feed(c, "<presence from='lounge@conference.localhost/bob'>" + x + "</x></presence>");
        assertNotEquals(0, room.state);
        // Status 110 marks the presence as the user's own, which sets the room's state to 0.
        feed(c, "<presence from='lounge@conference.localhost/me'>" + x + "<status code='110'/></x></presence>");
        assertEquals(0, room.state);
        // Five rows: the two contacts, the room and two more.
        assertEquals(5, s.size());
    }

    /**
     * Namespace processing is on and the parser is moved to the first tag, so parse starts at the
     * stanza's root element.
     */
    static void feed(Connection c, String xml) throws Exception {
        KXmlParser p = new KXmlParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(new StringReader(xml));
        p.nextTag();
        c.handle(Connection.parse(p, null));
    }

    @Test
    public void stanzaXmlNestsAndEscapes() {
        Stanza m = new Stanza("a&b@x/'r'");
        StanzaElement x = m.addChild("x", null);
        x.setNamespace("ns");
        x.setAttribute("k", "1");
        // The second value replaces the first, so only k="2" is written.
        x.setAttribute("k", "2");
        x.addChild("reason", "<\"hi\"> & bye");
        // Empty text with a child gives open and close tags around the child; a null-text leaf
        // closes itself.
        x.addChild("empty", "").addChild("leaf", null);
        assertEquals("<message to=\"a&amp;b@x/&apos;r&apos;\"><x xmlns=\"ns\" k=\"2\"><reason>&lt;&quot;hi&quot;&gt; &amp; bye</reason>"
                + "<empty><leaf/></empty></x></message>", m.toXml());
    }

    @Test
    public void base64PadsLikeTheStandard() {
        // Lengths 0 to 5 cover every padding remainder, and bytes 0xff and 0x80 check that high
        // bytes aren't sign-extended.
        byte[] b = {(byte) 0xff, 0, 'a', (byte) 0x80, 'z'};
        for (int n = 0; n <= b.length; n++) {
            byte[] part = java.util.Arrays.copyOf(b, n);
            assertEquals(Base64.getEncoder().encodeToString(part), Connection.base64(part));
        }
    }
}
