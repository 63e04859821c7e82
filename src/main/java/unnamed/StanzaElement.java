/*
 * Models one XML element as a name, an ordered attribute list, optional text and child elements,
 * and turns the tree into a string with toXml. Trees are built top-down with addChild, which
 * returns the new child for further nesting, and getAttribute and getChild look values up by name.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

/**
 * An XML element of the XMPP stream: name, attributes in order, text and child elements. Built to
 * be sent, and built by the connection's reader from what it receives.
 */
public class StanzaElement {
    public String name;
    /** Names and values, alternating. */
    public Vector attributes = new Vector();
    public String text;
    public Vector children = new Vector();
    
    public StanzaElement(String name) {
        this.name = name;
    }
    
    /** Appends a child element with the text (null for none) and returns it. */
    public StanzaElement addChild(String name, String text) {
        // The text is stored as given; null means no text to toXml, while an empty string still
        // counts as text.
        StanzaElement child = new StanzaElement(name);
        child.text = text;
        children.addElement(child);
        return child;
    }
    
    public void setNamespace(String namespace) {
        setAttribute("xmlns", namespace);
    }
    
    /**
     * Names sit at even indexes, each followed by its value at the next odd index; an existing
     * name keeps its place and only its value changes, so setting to=a, xmlns=b and then to=c
     * leaves [to, c, xmlns, b].
     */
    public void setAttribute(String name, String value) {
        for (int i = 0; i < attributes.size(); i += 2) {
            if (name.equals(attributes.elementAt(i))) {
                attributes.setElementAt(value, i + 1);
                return;
            }
        }
        attributes.addElement(name);
        attributes.addElement(value);
    }
    
    /**
     * Returns null when no attribute of that name exists.
     */
    public String getAttribute(String name) {
        for (int i = 0; i < attributes.size(); i += 2) {
            if (name.equals(attributes.elementAt(i))) {
                return (String) attributes.elementAt(i + 1);
            }
        }
        return null;
    }
    
    /** The first child of that name, null where there is none. */
    public StanzaElement getChild(String name) {
        for (int i = 0; i < children.size(); i++) {
            StanzaElement child = (StanzaElement) children.elementAt(i);
            if (child.name.equals(name)) {
                return child;
            }
        }
        return null;
    }
    
    public String toXml() {
        StringBuffer xml = new StringBuffer();
        toXml(xml);
        return xml.toString();
    }
    
    /**
     * An element with neither text nor children is written self-closing, as <x/>; an empty string
     * counts as text, so an empty invite reason still gives <reason></reason>. Text is written
     * before any children.
     */
    private void toXml(StringBuffer xml) {
        xml.append('<').append(name);
        for (int i = 0; i < attributes.size(); i += 2) {
            xml.append(' ').append(attributes.elementAt(i)).append("=\"");
            escape(xml, (String) attributes.elementAt(i + 1));
            xml.append('"');
        }
        if (text == null && children.isEmpty()) {
            xml.append("/>");
            return;
        }
        xml.append('>');
        if (text != null) {
            escape(xml, text);
        }
        for (int i = 0; i < children.size(); i++) {
            ((StanzaElement) children.elementAt(i)).toXml(xml);
        }
        xml.append("</").append(name).append('>');
    }
    
    /**
     * Replaces the five characters that are special in XML with entity references, so a value such
     * as a"b stays inside its double-quoted attribute as a&quot;b.
     */
    private static void escape(StringBuffer xml, String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': xml.append("&amp;"); break;
                case '<': xml.append("&lt;"); break;
                case '>': xml.append("&gt;"); break;
                case '"': xml.append("&quot;"); break;
                case '\'': xml.append("&apos;"); break;
                default: xml.append(c);
            }
        }
    }
    
    static {
        MultiME.classLoaded("StanzaElement");
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("StanzaElement");
    }

    public static void staticSuperCleaningRoutine() {}
}
