/*
 * Reads an HTML page from the class path as UTF-8 and shows it in a browser inside a modal shell
 * sized 600 by 450. `open` creates the shell and then runs the display's event loop itself, so the
 * caller blocks until the user closes the window. The title given to the constructor is kept by
 * the dialog and copied onto the shell.
 */
package ro.quaviro.oscillation;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

// shows an HTML page from the class path
// in a modal dialog
public class DocumentView extends Dialog {

    public DocumentView(Shell parent, String title) {
        super(parent, SWT.NONE);
        setText(title);
    }

    /**
     * Blocks until the shell is disposed. The resource is a class-path name such as
     * "/res/help.html".
     */
    public void open(String resource) {
        String page;
        // The whole page is read before any widget exists, so a read failure throws before a shell
        // is opened; the checked exception is rethrown unchecked.
        try (InputStream in = DocumentView.class.getResourceAsStream(resource)) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        catch (IOException exc) {
            throw new RuntimeException(exc);
        }

        Shell parent = getParent();
        Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(getText());
        shell.setLayout(new FillLayout());

        Browser browser = new Browser(shell, SWT.NONE);
        browser.setText(page);

        shell.setSize(600, 450);
        shell.open();

        Display display = parent.getDisplay();
        // Without this loop `open` would return while the page is still showing, and callers such
        // as tests rely on it returning only after the close.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
    }
}
