/*
 * Opens each page in a `DocumentView` and checks that both the window title and the HTML document
 * title equal the given name. Because `open` blocks, a timer is queued first; it polls the browser
 * from inside the dialog's event loop, records both titles and closes the dialog so `open`
 * returns.
 */
package ro.quaviro.oscillation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class DocumentViewTest {

    @Test
    void showsEachPageUnderItsTitle() {
        Display display = Display.getDefault();
        Shell parent = new Shell(display);
        for (String[] page : new String[][] {{"Help", "/res/help.html"}, {"About", "/res/about.html"}}) {
            // An array, because the anonymous class may only capture effectively final locals.
            Object[] seen = new Object[2];
            // The page loads asynchronously: look again every 100 ms, for 10 s at most.
            display.timerExec(100, new Runnable() {
                int tries;

                public void run() {
                    // The dialog is the parent's only child shell, and its only child is the
                    // browser.
                    Shell dialog = parent.getShells()[0];
                    Object title = ((Browser) dialog.getChildren()[0]).evaluate("return document.title");
                    // An empty title means the page has not loaded yet; after 100 tries the empty
                    // title is recorded and the assertion fails instead of hanging.
                    if ("".equals(title) && ++tries < 100) {
                        display.timerExec(100, this);
                        return;
                    }
                    seen[0] = dialog.getText();
                    seen[1] = title;
                    // Closing disposes the shell, which ends the loop in `open`.
                    dialog.close();
                }
            });

            new DocumentView(parent, page[0]).open(page[1]);

            assertEquals(page[0], seen[0]);
            assertEquals(page[0], seen[1]);
        }
        parent.dispose();
    }
}
