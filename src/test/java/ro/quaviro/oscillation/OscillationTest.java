/*
 * Checks `Oscillation.compute` on generated sine samples whose times and accelerations are set
 * directly. One test changes the interval between calls to show that samples outside it are
 * ignored. The other checks that the phase is averaged over the extrema.
 */
package ro.quaviro.oscillation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class OscillationTest {

    @Test
    void computeUsesOnlySamplesInsideTheInterval() {
        // A 0.5 s period up to 2 s, then a 1 s period up to 4 s.
        Vector<Double> times = new Vector<Double>(), accel = new Vector<Double>();
        // 161 samples, every 0.025 s from 0 to 4 s.
        for (int i = 0; i <= 160; i++) {
            double t = i * 0.025;
            times.add(t);
            accel.add(Math.sin(2 * Math.PI * t / (t <= 2 ? 0.5 : 1.0)));
        }
        Oscillation osc = new Oscillation();
        osc.setTimes(times);
        osc.setAccel(accel);

        osc.setIntBeg(0);
        // Ending at 1.9 s stays clear of the change at 2 s, so only the 0.5 s part is fitted.
        osc.setIntEnd(1.9);
        osc.compute();
        assertEquals(0.5, osc.getPeriod(), 1e-9);

        // The same object is reused; only the interval differs, and starting at 2.1 s leaves only
        // the 1 s part.
        osc.setIntBeg(2.1);
        osc.setIntEnd(4);
        osc.compute();
        assertEquals(1.0, osc.getPeriod(), 1e-9);
    }

    @Test
    void phaseIsTheMeanOverAllExtrema() {
        // Four extrema, at 0.25, 0.75, 1.25 and 1.75 s, each with the phase pi / 2.
        Vector<Double> times = new Vector<Double>(), accel = new Vector<Double>();
        // 81 samples of a 1 Hz sine from 0 to 2 s.
        for (int i = 0; i <= 80; i++) {
            times.add(i * 0.025);
            accel.add(Math.sin(2 * Math.PI * i * 0.025));
        }
        Oscillation osc = new Oscillation();
        osc.setTimes(times);
        osc.setAccel(accel);
        // The start is not set, so the default start must lie before the first extremum at 0.25 s.
        osc.setIntEnd(2);
        osc.compute();

        assertEquals(Math.PI / 2, osc.getPhi(), 1e-9);
    }
}
