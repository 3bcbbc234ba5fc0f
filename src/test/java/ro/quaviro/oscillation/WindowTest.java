/*
 * Starts the main `Window`, whose constructor runs the event loop until its shell closes. Each
 * test first queues a timer that fires after 500 ms inside that loop, inspects the first shell and
 * closes it so the constructor returns. One checks the title, menu bar and four children; the
 * other repaints the graphs and counts fonts left undisposed.
 */
package ro.quaviro.oscillation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class WindowTest {

    @Test
    void startOpensTheMainWindowWithItsMenusAndFourGraphs() {
        Display display = Display.getDefault();
        Object[] seen = new Object[3];
        display.timerExec(500, () -> {
            Shell shell = display.getShells()[0];
            try {
                seen[0] = shell.getText();
                // Menu texts keep their '&' mnemonic markers.
                seen[1] = Arrays.stream(shell.getMenuBar().getItems()).map(MenuItem::getText).toArray();
                seen[2] = shell.getChildren().length;
            } finally {
                shell.close();
            }
        });

        new Window(display);

        assertEquals("Oscillations", seen[0]);
        assertArrayEquals(new Object[] {"&File", "H&elp"}, (Object[]) seen[1]);
        assertEquals(4, seen[2]);
    }

    @Test
    void repaintingTheGraphsKeepsNoFonts() {
        Display display = Display.getDefault();
        long[] fonts = new long[1];
        display.timerExec(500, () -> {
            Shell shell = display.getShells()[0];
            // While tracking is on, the display records each graphics resource it creates in
            // `getDeviceData().objects` until that resource is disposed.
            display.setTracking(true);
            for (Control graph : shell.getChildren())
                graph.redraw(0, 0, 400, 200, true);
            long end = System.currentTimeMillis() + 500;
            // Events are pumped without sleeping for 500 ms so the queued paints run before the
            // count.
            while (System.currentTimeMillis() < end)
                display.readAndDispatch();
            // A count of 0 means any font made while painting was disposed again.
            fonts[0] = Arrays.stream(display.getDeviceData().objects).filter(o -> o instanceof Font).count();
            display.setTracking(false);
            shell.close();
        });

        new Window(display);

        assertEquals(0, fonts[0]);
    }
}
