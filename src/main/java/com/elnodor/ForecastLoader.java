/*
 * Downloads forecast or city data over HTTP on a thread of its own while painting a progress bar,
 * then hands control back through the midlet's playSound. The constructor sizes the cities list
 * from the shared mode and starts run. run fetches one URL per slot and reads each body byte by
 * byte, updating progress. In modes 2 and 3 it passes the body to saveRecord on a background
 * thread; in modes 1 and 4 it parses the body as a city code. The flags cancelled, failed and
 * finished are shared by the loader thread and the key and paint callbacks, and they decide what
 * paint shows.
 */
package com.elnodor;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

import com.melterix.menu.TextValueItem;

import multime.MultiME;
import multime.misc.PublicKeys;

public final class ForecastLoader extends AppConstants implements Runnable, PublicKeys {
    
    /**
     * Replaced for each download by a value derived from the response length in run.
     */
    private int progressMax = 100;
    private int progress = 1;
    private String errorText = "";
    private String statusText = getString(44);
    private boolean finished = false;
    private boolean cancelled;
    private boolean failed = false;
    private boolean userCancelled = false;
    private Vector cities;
    private ProgressBar progressBar;

    static {
        MultiME.classLoaded("com.melterix.a");
    }
    
    public ForecastLoader() {
        
        // Cleared before the thread starts, because run tests it on every loop pass.
        this.cancelled = false;
        this.setFullScreenMode(fullScreen);
        this.cities = new Vector();
        
        if(mode == 2) {
            // Only the count matters in mode 2: run reads each city code from the menu items, not
            // from this list.
            this.cities.setSize(allCities.size());
        } else if(mode == 1) {
            this.cities.addElement(city);
        } else if(mode == 3) {
            this.cities.setSize(1);
        } else if(mode == 4) {
            this.cities.addElement(city);
            // The second slot is empty. After the first response, addCity switches mode to 3, so
            // the next pass takes the mode 3 branch using the new selectedIndex.
            this.cities.setSize(2);
        }
        
        // A bar 12 pixels tall along the bottom edge of the screen, spanning the full width.
        this.progressBar = new ProgressBar(0, screenHeight - 13, screenWidth - 1, screenHeight - 1, this.progressMax);
        // Started last, after every field that run reads has been set.
        this.thread = new Thread(this);
        this.thread.start();
    }
    
    private void setStatus(String status, int value) {
        this.statusText = status;
        this.progress = value;
        // repaint only queues a paint; serviceRepaints below forces it to happen before the
        // download goes on.
        this.repaint();
        // A key that waits for this thread lowers its priority and holds the event thread, which
        // serviceRepaints would wait for.
        if(Thread.currentThread().getPriority() != Thread.MIN_PRIORITY) {
            this.serviceRepaints();
        }
    }
    
    protected final void paint(Graphics graphics) {
        MessageBox box;
        
        // failed is cleared so the error box paints once; messageShown records that an error was
        // shown, which later blocks the sound in finishLoad.
        if(this.failed) {
            this.failed = false;
            messageShown = true;
            box = new MessageBox(getString(26), this.errorText);
            box.draw(graphics);
        } else if(this.cancelled) {
            box = new MessageBox(getString(16), getString(24));
            box.draw(graphics);
        } else {
            // finished is consumed once: the state change, the sound request and the release of
            // the thread happen on the first paint after run ends or a key ends the wait.
            if(this.finished) {
                if(progressPercent == 100 && !messageShown) {
                    progressPercent = 0;
                }

                this.finished = false;
                this.setState(2);
                this.finishLoad();
                this.thread = null;
            }

            this.progressBar.drawProgress(graphics, this.progress, this.statusText);
        }
    }

    private void finishLoad() {
        boolean shouldPlay;
        // A sound is requested only for the forecast modes 2 and 3, and only when the user did not
        // cancel and no error box was shown. playSound still resets settings and refreshes the
        // menu when shouldPlay is false.
        if((mode == 2 || mode == 3) && !this.userCancelled && !messageShown) {
            shouldPlay = true;
        } else {
            shouldPlay = false;
        }

        ((ClimateControl)midlet).playSound(shouldPlay);
    }
    
    public void keyPressed(int keyCode) {
        MultiME.globalKeyPressed(this, keyCode);
    }


    /**
     * Closes the stream before the connection, reports any close failure through showError, and
     * then asks for garbage collection so the download buffer can be freed.
     */
    private void closeQuietly(HttpConnection connection, InputStream stream) {
        try {
            if(stream != null)
                stream.close();
        } catch (IOException e) {
            this.showError(e);
        }
        
        try {
            if(connection != null)
                connection.close();
        } catch (IOException e) {
            this.showError(e);
        }
        
        System.gc();
    }
    
    public final void showError(Throwable error) {
        // Setting mode to 0 also makes finishLoad request no sound.
        mode = 0;
        error.printStackTrace();
        String name = error.getClass().getName();
        String message = error.getMessage();
        if(name == null) {
            name = "";
        }
        
        if(message == null) {
            message = "";
        }
        
        // For example, an IOException with message "timeout" becomes "java.io.IOException
        // timeout".
        this.errorText = name + " " + message;
        // Set last, so that the message box never paints before its text is there.
        this.failed = true;
    }
    
    public final void run() {
        this.setStatus(getString(44), 0);
        String url = null;
        String cityCode = null;
        int count = this.cities.size();
        int index = 0;
        HttpConnection connection = null;
        InputStream stream = null;
        
        try {
            // Each pass fetches one slot; a cancel or an error set by another thread stops the
            // loop at the next check.
            while(index < count && !this.cancelled && !this.failed) {
                if(mode == 2) {
                    // Maps the slot number through mapIndex to a menu item, whose value supplies
                    // the city code for the forecast URL.
                    selectedIndex = mapIndex(index);
                    cityCode = getItem(selectedIndex).getValue();
                    url = "http://forecast.example/mob" + variant + "/" + cityCode + "/" + String.valueOf(dayIndex + 1) + ".txt";
                } else if(mode == 1 || mode == 4) {
                    cityCode = (String) this.cities.elementAt(index);
                    url = "http://forecast.example/town.php?t=" + cityCode;
                } else if(mode == 3) {
                    cityCode = getItem(selectedIndex).getValue();
                    url = "http://forecast.example/mob" + variant + "/" + cityCode + "/" + String.valueOf(dayIndex + 1) + ".txt";
                }
                
                // Checked again, because a key press may have cancelled while the URL was being
                // built.
                if(this.cancelled || this.failed) {
                    return;
                }

                connection = (HttpConnection)Connector.open(url);
                connection.setRequestMethod("GET");
                // The first request shows its own text; later requests show the slot number and
                // the total count.
                this.setStatus(index == 0 ? getString(45) : getString(46) + " " + index + " " + getString(106) + " " + count, 0);
                stream = connection.openInputStream();
                if(this.cancelled || this.failed) {
                    this.closeQuietly(connection, stream);
                    return;
                }

                // HttpConnection.getLength returns -1 when the length is unknown, so the check
                // below also rejects responses without a length as well as empty ones.
                int length = (int)connection.getLength();
                if(length <= 2) {
                    this.errorText = getString(25);
                    this.failed = true;
                    this.closeQuietly(connection, stream);
                    return;
                }
                
                byte[] buffer = new byte[length];
                int position = 0;
                int chunk = 0;
                int step = 5;
                
                boolean isSmaller = length < 30;
                
                // Progress advances once per 30 bytes read
                int progMax = isSmaller ? length : length / 30;
                
                this.progressMax = progMax;
                // The bar's max is updated so drawProgress scales to this download.
                this.progressBar.max = progMax;
                
                for(; position < length && !this.cancelled && !this.failed; position++) {
                    int b;
                    // read returns -1 at end of stream; ending before length bytes throws, which
                    // the catch below reports as an error.
                    if((b = stream.read()) < 0) {
                        throw new EOFException();
                    }
                    buffer[position] = (byte)b;
                    // Progress is redrawn every 30 bytes rather than on every byte.
                    if(++chunk == 30) {
                        ++step;
                        this.setStatus(getString(46) + " " + index + " " + getString(106) + " " + count, isSmaller ? position : step);
                        chunk = 0;
                    }
                }
                
                // Shows the bar full once the body has been read, with the slot count moved on to
                // index + 1.
                this.setStatus(getString(46) + " " + (index + 1) + " " + getString(106) + " " + count, this.progressMax);
                if(this.cancelled || this.failed) {
                    this.closeQuietly(connection, stream);
                    return;
                }
                
                if(mode == 2 || mode == 3) {
                    this.saveData(buffer, cityCode, selectedIndex);
                } else if(mode == 1 || mode == 4) {
                    this.addCity(new String(buffer));
                }

                // totalBytes keeps a running total across all downloads.
                totalBytes += length;
                this.closeQuietly(connection, stream);
                ++index;
            }
        } catch (OutOfMemoryError e) {
            this.closeQuietly(connection, stream);
            this.showError(e);
        } catch (Exception e) {
            this.closeQuietly(connection, stream);
            this.showError(e);
        } finally {
            if(!this.cancelled || !this.failed) {
                this.finished = true;
            }
            // The final repaint lets paint act on finished, failed or cancelled.
            this.repaint();
        }
    }
    
    private void addCity(String response) {
        // A six-character response is cut to its first five characters; "00000", or anything
        // shorter than three characters, is treated as an unknown city.
        if(response.length() == 6) {
            response = response.substring(0, 5);
        }
        
        if(!response.equals("00000") && response.length() >= 3) {
            // The new item is appended last, which is why selectedIndex below uses the item count
            // minus one.
            menuItems.addElement(new TextValueItem(cityTitle, response, 0));
            if(mode == 4) {
                mode = 3;
                selectedIndex = this.getItemCount() - 1;
            }
        } else {
            this.errorText = getString(9);
            this.failed = true;
        }
    }
    
    /**
     * Calls setIndex(2) on the menu item, then saves on a separate thread so the download loop
     * goes on at once. The instance initializer starts that thread as soon as it is constructed.
     * Only a NullPointerException from saveRecord is caught and reported.
     */
    private void saveData(final byte[] bytes, final String name, int itemIndex) {
        ((TextValueItem)menuItems.elementAt(itemIndex)).setIndex(2);
        new Thread() {

            static {
                MultiME.classLoaded("com.melterix.h");
            }

            {
                start();
            }

            public final void run() {
                try {
                    ForecastLoader.saveRecord(name, bytes);
                } catch (NullPointerException e) {
                    ForecastLoader.this.showError(e);
                }
            }

            public static void staticClinitSuperClone() {
                MultiME.classLoaded("com.melterix.h");
            }

            public static void staticSuperCleaningRoutine() {}
        };
    }
    
    public void __keyPressed(int keyCode) {
        // The cancel key sets both flags; run stops at its next check, and paint shows the
        // cancelled box.
        if(keyCode == cancelKey) {
            this.userCancelled = true;
            this.cancelled = true;
            this.repaint();
        } else if(keyCode != 0) {
            if(this.thread != null && this.thread.isAlive()) {
                this.thread.setPriority(Thread.MIN_PRIORITY);
                // Wakes the loader where it already waits in serviceRepaints.
                this.thread.interrupt();
                
                try {
                    this.thread.join();
                } catch (InterruptedException e) {
                    this.showError(e);
                }
            }
            
            this.thread = null;
            this.cancelled = false;
            this.finished = true;
            this.repaint();
        }
    }
    
    public void keyRepeated(int keyCode) {
        MultiME.globalKeyRepeated(this, keyCode);
    }
    
    public void __keyRepeated(int keyCode) {
        super.__keyRepeated(keyCode);
    }
    
    public void keyReleased(int keyCode) {
        MultiME.globalKeyReleased(this, keyCode);
    }
    
    public void __keyReleased(int keyCode) {
        super.__keyReleased(keyCode);
    }
    
    /**
     * Repeats the static initializer's registration with MultiME under the same name.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("com.melterix.a");
    }
    
    public static void staticSuperCleaningRoutine() {
    
    }
}
