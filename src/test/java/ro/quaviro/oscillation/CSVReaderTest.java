/*
 * Tests the CSV reader on small files written to a fresh temporary directory. The sine test shows
 * that lines before the samples are not counted, and that the fitted period comes out when the
 * whole time range is the interval. The other tests show that a bad number fails in the
 * constructor and how raw values are scaled and smoothed.
 */
package ro.quaviro.oscillation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSVReaderTest {

    @TempDir
    Path dir;

    @Test
    void fitsThePeriodOfASampledSine() throws Exception {
        // Before the samples come a ';' line, a blank line and a lone value; the later count of
        // 61, one per `i` from 0 to 60, shows none of these became a sample.
        StringBuilder csv = new StringBuilder("; time,raw acceleration\n\n1.0\n");
        // Three periods of 0.5 s.
        for (int i = 0; i <= 60; i++)
            csv.append(i * 0.025).append(',').append(2048 * Math.sin(2 * Math.PI * i * 0.025 / 0.5)).append('\n');

        // As GraphInput does after a file is read.
        Oscillation osc = new CSVReader(write(csv.toString())).read();
        // The interval is set to span the first to the last time, so `compute` sees all three
        // periods.
        osc.setIntBeg(osc.getTimes().get(0));
        osc.setIntEnd(osc.getTimes().get(osc.getTimes().size() - 1));
        osc.compute();

        assertEquals(61, osc.getTimes().size());
        assertEquals(0.5, osc.getPeriod(), 0.01);
    }

    @Test
    void nonNumericFieldThrows() throws Exception {
        String file = write("0.0,10\n0.1,abc\n");

        // The failure comes from the constructor, so parsing happens before `read` is called.
        assertThrows(NumberFormatException.class, () -> new CSVReader(file));
    }

    @Test
    void dividesBySensitivityAndAveragesInteriorSamples() throws Exception {
        // Every value is divided by 1024: 2048 gives 2.0 and 4096 gives 4.0 at the ends. The
        // interior sample is the mean of its neighbours and itself: (2 + 0 + 1) / 3 = 1.0. The
        // third field, 7, is ignored.
        Vector<Double> accel = new CSVReader(write("0,2048\n1,0\n2,1024,7\n3,4096\n")).mAccel;

        assertEquals(2.0, accel.get(0));
        assertEquals(1.0, accel.get(1));
        assertEquals(4.0, accel.get(3));
    }

    /**
     * Each call overwrites the same file name.
     */
    private String write(String content) throws Exception {
        return Files.writeString(dir.resolve("samples.csv"), content).toString();
    }
}
