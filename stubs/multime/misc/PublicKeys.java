// Stand-in for the MultiME runtime's key interface (not served by any registry): the three
// key handlers that MultiME hands a key to.
package multime.misc;

public interface PublicKeys {
    void __keyPressed(int keyCode);

    void __keyRepeated(int keyCode);

    void __keyReleased(int keyCode);
}
