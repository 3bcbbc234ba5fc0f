/*
 * Drives the `ParameterInput` dialog without a user. Each test queues a runnable with `asyncExec`
 * before calling the blocking `open`; the runnable runs inside the dialog's event loop, finds the
 * dialog as the parent's first child shell, acts on it and ends the loop. The value returned by
 * `open` is then checked.
 */
package ro.quaviro.oscillation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ParameterInputTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own parent shell, which is
     * disposed afterwards.
     */
    private final Display display = Display.getDefault();
    private final Shell parent = new Shell(display);

    @AfterEach
    void disposeParent() {
        parent.dispose();
    }

    @Test
    void loadReturnsTheOscillationOfTheSpinners() {
        display.asyncExec(() -> {
            Shell dialog = parent.getShells()[0];
            try {
                // The spinners are taken in child order, so the indices 0, 1 and 4 depend on the
                // order in which the dialog creates them.
                Spinner[] spinners = Arrays.stream(dialog.getChildren()).filter(c -> c instanceof Spinner)
                        .toArray(Spinner[]::new);
                // A selection of 25 shown as 2.5 Hz gives a period of 1 / 2.5 = 0.4 s.
                select(spinners[0], 25);  // 2.5 Hz
                select(spinners[1], 50);  // 5.0 cm
                select(spinners[4], 150); // 1.50 kg
                // The first Button child is taken to be the load button; `notifyListeners` runs
                // its selection listeners directly.
                Button load = (Button) Arrays.stream(dialog.getChildren()).filter(c -> c instanceof Button)
                        .findFirst().get();
                load.notifyListeners(SWT.Selection, null);
            } finally {
                // Disposing in `finally` ends the dialog's loop even if a lookup throws, so the
                // test fails instead of hanging.
                dialog.dispose();
            }
        });

        Oscillation osc = new ParameterInput(parent).open();

        assertEquals(0.4, osc.getPeriod(), 1e-12);
        assertEquals(5.0, osc.getAmplitude(), 1e-12);
        assertEquals(1.5, osc.getMass(), 1e-12);
        // The end of the interval is 10000 in both load tests, whatever the spinners show.
        assertEquals(10000.0, osc.getIntEnd());
    }

    @Test
    void loadWithUntouchedSpinnersReturnsWhatTheyShow() {
        display.asyncExec(() -> Arrays.stream(parent.getShells()[0].getChildren()).filter(c -> c instanceof Button)
                .findFirst().get().notifyListeners(SWT.Selection, null));

        Oscillation osc = new ParameterInput(parent).open();

        // The untouched frequency spinner shows 0.1 Hz, so the period is 1 / 0.1 = 10 s.
        assertEquals(10.0, osc.getPeriod(), 1e-12); // 0.1 Hz
        assertEquals(0.01, osc.getMass(), 1e-12);
        assertEquals(10000.0, osc.getIntEnd());
    }

    @Test
    void closingFromTheFrameReturnsNull() {
        // Closing by the frame, not the button, makes `open` return null.
        display.asyncExec(() -> parent.getShells()[0].close());

        assertNull(new ParameterInput(parent).open());
    }

    /**
     * `setSelection` alone sends no Selection event, so the listeners are notified by hand, as a
     * user's change would do.
     */
    private static void select(Spinner spinner, int value) {
        spinner.setSelection(value);
        spinner.notifyListeners(SWT.Selection, null);
    }
}
