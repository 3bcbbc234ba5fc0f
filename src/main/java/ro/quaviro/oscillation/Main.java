/*
 * Creates the display, runs the main window until it closes, then disposes the display.
 */
package ro.quaviro.oscillation;

import org.eclipse.swt.widgets.Display;

public class Main {
        public static void main(String[] args) {
                Display display = new Display();
                new Window(display);
        	display.dispose();
        }
}
