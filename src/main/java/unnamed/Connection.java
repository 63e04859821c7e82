/*
 * Runs one XMPP session on its own thread. run opens the socket and the stream, signs in with SASL
 * PLAIN, reopens the stream and binds the resource "mobile", then asks for the roster, sends
 * presence and passes every later stanza to handle. read and parse turn the pull parser's events
 * into StanzaElement trees. write is synchronized, so stanzas sent from other threads through join
 * and send are each written whole. Any exception ends the session: an Alert is shown unless close
 * came first, and the connection is closed. handle and join both add entries to the screen's
 * contacts.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import multime.MultiME;

/**
 * The XMPP connection of one account: signs in (SASL PLAIN, resource bind), asks for the roster,
 * sends the initial presence, then reads the stream in its own thread, filling the main screen's
 * contacts with roster items and joined rooms. A failure is shown as an Alert.
 */
public final class Connection implements Runnable {
    private static final String MUC_USER = "http://jabber.org/protocol/muc#user";
    /**
     * The standard base64 alphabet, where a 6-bit value n maps to the character at position n.
     */
    private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    
    private String host;
    private String port;
    private String user;
    private String password;
    private MainScreen screen;
    private StreamConnection socket;
    private Reader in;
    private Writer out;
    private XmlPullParser parser;
    private boolean closed;
    
    public Connection(String host, String port, String user, String password, MainScreen screen) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        this.screen = screen;
    }
    
    /**
     * Each call starts a new thread running run.
     */
    public void start() {
        new Thread(this).start();
    }
    
    public void run() {
        try {
            socket = (StreamConnection) Connector.open("socket://" + host + ":" + port);
            in = new InputStreamReader(socket.openInputStream(), "UTF-8");
            out = new OutputStreamWriter(socket.openOutputStream(), "UTF-8");
            openStream();
            StanzaElement auth = new StanzaElement("auth");
            auth.setNamespace("urn:ietf:params:xml:ns:xmpp-sasl");
            auth.setAttribute("mechanism", "PLAIN");
            // The PLAIN message is an empty authorization name, then NUL, the user, NUL and the
            // password, encoded in UTF-8 and then base64.
            auth.text = base64(("\0" + user + "\0" + password).getBytes("UTF-8"));
            write(auth.toXml());
            StanzaElement answer = read();
            if (!"success".equals(answer.name)) {
                // A failure names its condition in its first child, e.g. not-authorized.
                throw new IOException(answer.children.isEmpty() ? answer.name : ((StanzaElement) answer.children.elementAt(0)).name);
            }
            // After SASL success the stream has to be opened again; openStream builds a new parser
            // for it.
            openStream();
            StanzaElement iq = iq("set", "bind");
            StanzaElement bind = iq.addChild("bind", null);
            bind.setNamespace("urn:ietf:params:xml:ns:xmpp-bind");
            bind.addChild("resource", "mobile");
            write(iq.toXml());
            // Stanzas arriving before the reply with id "bind" are read and dropped.
            do {
                answer = read();
            } while (!"bind".equals(answer.getAttribute("id")));
            if (!"result".equals(answer.getAttribute("type"))) {
                throw new IOException("bind");
            }
            iq = iq("get", "roster");
            iq.addChild("query", null).setNamespace("jabber:iq:roster");
            write(iq.toXml());
            // Presence follows the roster request straight away; the roster reply is handled later
            // by the loop through handle.
            write("<presence/>");
            // Only an exception leaves this loop, including the end of the stream reported by
            // read.
            while (true) {
                handle(read());
            }
        } catch (Exception e) {
            // close sets closed first, so a deliberate close ends the session without an Alert.
            if (!closed) {
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                // Queued after earlier screen changes; it returns to the screen then current.
                screen.display.setCurrent(new Alert(Labels.error, Labels.failed + message, null, AlertType.ERROR));
            }
            close();
        }
    }
    
    /** Opens the stream (again after SASL) and reads past its features. */
    private void openStream() throws Exception {
        // Uses the same writer both times; the second header is sent on the same socket after
        // SASL.
        write("<?xml version='1.0'?><stream:stream to='" + host
                + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
        parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in);
        // nextTag moves onto the stream:stream start tag, and read then takes the next element,
        // expected to be the features, which is discarded.
        parser.nextTag();
        read();
    }
    
    /** The stream's next element; IOException where the stream ends. */
    private StanzaElement read() throws Exception {
        int type;
        // Whitespace text between stanzas is skipped; an end tag (the stream closing) or the end
        // of the document throws.
        while ((type = parser.next()) != XmlPullParser.START_TAG) {
            if (type != XmlPullParser.TEXT) {
                throw new IOException("stream closed");
            }
        }
        return parse(parser, null);
    }
    
    /** Reads the element whose start tag the parser stands on, up to its end tag. */
    public static StanzaElement parse(XmlPullParser p, StanzaElement parent) throws Exception {
        // Without a parent the element is a new root; otherwise it is added to the parent's
        // children.
        StanzaElement e = parent == null ? new StanzaElement(p.getName()) : parent.addChild(p.getName(), null);
        if (p.getNamespace().length() > 0) {
            e.setNamespace(p.getNamespace());
        }
        for (int i = 0; i < p.getAttributeCount(); i++) {
            e.setAttribute(p.getAttributeName(i), p.getAttributeValue(i));
        }
        // Text is joined across children, so "a<b/>c" gives the text "ac".
        StringBuffer text = new StringBuffer();
        int type;
        while ((type = p.next()) != XmlPullParser.END_TAG) {
            if (type == XmlPullParser.START_TAG) {
                parse(p, e);
            } else if (type == XmlPullParser.TEXT) {
                text.append(p.getText());
            } else {
                throw new IOException("stream closed");
            }
        }
        // An element without text leaves e.text unchanged.
        if (text.length() > 0) {
            e.text = text.toString();
        }
        return e;
    }
    
    /** Takes roster items and rooms' echoes of our presence into the contacts. */
    public void handle(StanzaElement e) {
        StanzaElement query = e.getChild("query");
        // Roster replies and roster pushes both match here; the query's namespace is read as an
        // xmlns attribute.
        if ("iq".equals(e.name) && query != null && "jabber:iq:roster".equals(query.getAttribute("xmlns"))) {
            for (int i = 0; i < query.children.size(); i++) {
                StanzaElement item = (StanzaElement) query.children.elementAt(i);
                String jid = bare(item.getAttribute("jid"));
                // JIDs already listed are skipped, so a repeated roster does not duplicate
                // contacts.
                if (find(jid) == null) {
                    RosterContact contact = new RosterContact(jid, Constants.KIND_CONTACT);
                    contact.name = item.getAttribute("name");
                    screen.contacts.addElement(contact);
                }
            }
            screen.refresh();
        } else if ("presence".equals(e.name) && e.getAttribute("type") == null && e.getAttribute("from") != null) {
            String from = e.getAttribute("from");
            RosterContact room = find(bare(from));
            if (room != null && room.kind == Constants.KIND_ROOM
                    && (from.endsWith("/" + user) || hasSelfStatus(e))) {
                room.state = Constants.STATE_JOINED;
                screen.refresh();
            }
        }
    }
    
    /** Whether a room's presence carries status 110, "this is you". */
    private static boolean hasSelfStatus(StanzaElement presence) {
        for (int i = 0; i < presence.children.size(); i++) {
            StanzaElement x = (StanzaElement) presence.children.elementAt(i);
            // Children outside the muc#user namespace end the inner loop at once and are skipped.
            for (int j = 0; MUC_USER.equals(x.getAttribute("xmlns")) && j < x.children.size(); j++) {
                StanzaElement status = (StanzaElement) x.children.elementAt(j);
                if ("status".equals(status.name) && "110".equals(status.getAttribute("code"))) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /** Enters the room (room@service) under the account's user name; it is listed until then as joining. */
    public void join(String room) {
        // Lower-cased, so that find's exact comparison matches the bare JIDs of the room's echoes
        // when they come in lower case.
        room = room.toLowerCase();
        // A room already listed is not added again, but the join presence is still sent.
        if (find(room) == null) {
            RosterContact contact = new RosterContact(room, Constants.KIND_ROOM);
            contact.state = Constants.STATE_JOINING;
            screen.contacts.addElement(contact);
            screen.refresh();
        }
        StanzaElement presence = new StanzaElement("presence");
        // The nickname requested in the room is the account's user name, which handle checks for
        // in the echo.
        presence.setAttribute("to", room + "/" + user);
        // The x element in the MUC namespace marks this presence as a room join.
        presence.addChild("x", null).setNamespace("http://jabber.org/protocol/muc");
        send(presence);
    }
    
    private RosterContact find(String jid) {
        for (int i = 0; i < screen.contacts.size(); i++) {
            RosterContact contact = (RosterContact) screen.contacts.elementAt(i);
            // An exact, case-sensitive comparison.
            if (contact.jid.equals(jid)) {
                return contact;
            }
        }
        return null;
    }
    
    private static String bare(String jid) {
        // For example, "room@conf/nick" gives "room@conf"; a JID without a slash is returned
        // unchanged.
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }
    
    /**
     * The id is the plain word passed in; run waits for the reply whose id is "bind".
     */
    static StanzaElement iq(String type, String id) {
        StanzaElement iq = new StanzaElement("iq");
        iq.setAttribute("type", type);
        iq.setAttribute("id", id);
        return iq;
    }
    
    /**
     * A write failure closes the socket, which also ends the reader thread.
     */
    public void send(StanzaElement stanza) {
        try {
            write(stanza.toXml());
        } catch (IOException e) {
            // The reader then fails too and shows the error.
            closeSocket();
        }
    }
    
    /**
     * Synchronized so that a stanza from join or send is never mixed into another write.
     */
    private synchronized void write(String xml) throws IOException {
        // Dropped while there is no connection.
        if (out != null) {
            out.write(xml);
            out.flush();
        }
    }
    
    /** Ends the stream and the connection without an Alert. */
    public void close() {
        // Set before anything is written, so run's catch sees it.
        closed = true;
        try {
            // A failure to end the stream is ignored and the socket is closed anyway.
            write("</stream:stream>");
        } catch (IOException e) {
        }
        closeSocket();
    }
    
    private void closeSocket() {
        try {
            if (in != null) in.close();
            if (out != null) out.close();
            if (socket != null) socket.close();
        } catch (IOException e) {
        }
    }
    
    public static String base64(byte[] data) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < data.length; i += 3) {
            int rest = data.length - i;
            // Packs up to three bytes into 24 bits, with missing bytes as zero. For example,
            // 'M','a' (0x4d, 0x61) gives n = 0x4d6100 with rest 2.
            int n = (data[i] & 0xff) << 16 | (rest > 1 ? (data[i + 1] & 0xff) << 8 : 0) | (rest > 2 ? data[i + 2] & 0xff : 0);
            // rest + 1 characters carry the bytes; '=' pads to four.
            for (int j = 0; j < 4; j++) {
                // j <= rest keeps the characters that carry data, so with rest 2, "Ma" becomes
                // "TWE=". With three or more bytes left all four are data: "Man" gives "TWFu".
                // Empty input gives "".
                s.append(j <= rest ? BASE64.charAt(n >> (18 - 6 * j) & 63) : '=');
            }
        }
        return s.toString();
    }
    
    static {
        MultiME.classLoaded("Connection");
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("Connection");
    }

    public static void staticSuperCleaningRoutine() {}
}
