package ro.quaviro.oscillation;

import java.util.Vector;

/**
 * Holds sampled times and accelerations plus oscillation parameters, either fitted from the
 * samples or set directly. The interval bounds default to 0.
 */
public class Oscillation {

        Oscillation() {
                mTimes = new Vector<Double>();
                mAccel = new Vector<Double>();
        }

        // compute the amplitude, the period and the initial phase of the oscillation
        public void compute() {
                // Only samples with times inside [mIntBeg, mIntEnd] are used. mAccel needs at
                // least as many entries as mTimes.
                int n = mTimes.size();
                // Counts gaps between consecutive extrema, which is one fewer than the extrema
                // found.
                int numGaps = 0;
                        
                double timeSum = 0.0;
                // -1 marks that no extremum has been seen yet. Because the test is lastTime >=
                // 0.0, an extremum at a negative time is also treated as none.
                double lastTime = -1.0;
                double maxSum = 0.0, minSum = 0.0;
                        
                int numPozPeak = 0, numNegPeak = 0;

                // compute local peaks
                for (int i = 1; i < n - 1; i++) {
                        // point not in the interval [begin, end]
                        if (!(mIntBeg <= mTimes.get(i) && mTimes.get(i) <= mIntEnd))
                                continue;

                        // The first and last samples are never tested, since both neighbours are
                        // needed. On a flat stretch equal neighbours pass both tests, so the point
                        // counts as a max and a min but adds only one gap.
                        boolean peak = false;
                        //
                        //        |        o          |                  |     o 
                        //        |       o o         |                  |   o   o 
                        //        |      o   o        |                  |o o     o
                        //        | o o     o         |                  o       o o
                        //
                        //            local max                         local min
                        //
                        // if the point is a local peak register it
                        // 
                        if (mAccel.get(i-1) <= mAccel.get(i) && mAccel.get(i) >= mAccel.get(i+1)) {
                                maxSum += mAccel.get(i);
                                numPozPeak++;
                                peak = true;
                        }
                        if (mAccel.get(i-1) >= mAccel.get(i) && mAccel.get(i) <= mAccel.get(i+1)) {
                                minSum += mAccel.get(i);
                                numNegPeak++;
                                peak = true;
                        }
                        
                        // Extrema at 0.5, 1.0 and 1.5 s give two gaps of 0.5 s, so the period
                        // below becomes 1.0 s.
                        if (peak) {
                                // add the distance between the current peak and the last peak
                                if (lastTime >= 0.0) {
                                        timeSum += mTimes.get(i) - lastTime;
                                        numGaps++;
                                }
                                lastTime = mTimes.get(i);
                        }
                }
                
                // period is T = mean of distances between consecutive peaks
                // local peaks have period p / 2
                mPeriod = timeSum / numGaps * 2;

                // maximum and minimum peak average
                double peakPoz = maxSum / numPozPeak;
                // Maxima averaging 3 and minima averaging -1 give a midpoint of 1 and an
                // acceleration amplitude of 2, so a constant offset drops out.
                double peakNeg = minSum / numNegPeak;

                // midpoint between the positive and negative peak averages
                double average = (peakPoz + peakNeg) / 2;

                // Omega comes from the period just set, so this must follow that assignment. An
                // acceleration amplitude of 2 with a 1 s period gives 2 / 39.48 × 100 = 5.07.
                double omega = getOmega();

                // sum of computed phases, and the number of extrema they come from
                double sumPHI = 0;
                int numPeaks = 0;
                // Uses the same interval and extremum tests as the first pass. Each phase is
                // omega*t reduced by whole multiples of pi through int truncation: omega*t = 4.0
                // gives 4.0 - 3.1416 = 0.858, and negative values land in (-pi, 0].
                for (int i = 1; i < n - 1; i++) {
                        // point not in the interval [begin, end]
                        if (!(mIntBeg <= mTimes.get(i) && mTimes.get(i) <= mIntEnd))
                                continue;

                        //
                        //        |        o          |                  |     o 
                        //        |       o o         |                  |   o   o 
                        //        |      o   o        |                  |o o     o
                        //        | o o     o         |                  o       o o
                        //
                        //            local max                         local min
                        //
                        // if the point is a local peak register it
                        // 
                        if (!(mAccel.get(i-1) <= mAccel.get(i) && mAccel.get(i) >= mAccel.get(i+1)) &&
                            !(mAccel.get(i-1) >= mAccel.get(i) && mAccel.get(i) <= mAccel.get(i+1)))
                                continue;

                        // if peak, register phase as omega * t - (int)(omega * t / pi) * pi
                        sumPHI += omega * mTimes.get(i) - (int)(omega * mTimes.get(i) / Math.PI) * Math.PI;
                        numPeaks++;
                }
                
                // average of the phases
                mPhi = sumPHI / numPeaks;

                // position amplitude from the acceleration amplitude, scaled by 100
                mAmplitude = ((peakPoz - average) / omega / omega) * 100;
        }
	
        // the exponential factor used to fade the amplitude
        double getLogFactor(double t) {
                // Gives e^(-delta*t): delta 0.5 at t 2 gives about 0.368, and the default delta 0
                // keeps the factor at 1.
                return Math.pow(Math.E, - mDelta * t);
        }
	
        // amplitude of the oscillation
        double getAmplitude() {
                return mAmplitude;
        }
	
        // angular frequency
        double getOmega() {
                // A period of 1 s gives 6.283 rad/s; a period of 0 gives infinity.
                return 2 * Math.PI / mPeriod;
        }

        // initial phase
        double getPhi() {
                return mPhi;
        }

        void setPeriod(double t) {
                mPeriod = t;
        }

        public double getPeriod() {
                return mPeriod;
        }
        
        /**
         * Copies the elements, so later changes to the caller's vector do not reach this object.
         */
        void setTimes(Vector<Double> times) {
                mTimes.clear();
                for (int i = 0; i < times.size(); i++)
                        mTimes.add(times.get(i));
        }
        
        void setAccel(Vector<Double> accel) {
                mAccel.clear();
                for (int i = 0; i < accel.size(); i++)
                        mAccel.add(accel.get(i));
        }

        /**
         * Returns the internal vector itself, so changes made through it affect compute().
         */
        Vector<Double> getTimes() {
                return mTimes;
        }

        Vector<Double> getAccel() {
                return mAccel;
        }
	
        public double getIntBeg() {
                return mIntBeg;
        }

        public void setIntBeg(double mIntBeg) {
                this.mIntBeg = mIntBeg;
        }

        public double getIntEnd() {
                return mIntEnd;
        }
        
        public void setIntEnd(double mIntEnd) {
                this.mIntEnd = mIntEnd;
        }
        
        void setAmplitude(double amplitude) {
                mAmplitude = amplitude;
        }
        
        void setPhi(double phi) {
                mPhi = phi;
        }
        
        void setDelta(double delta) {
                mDelta = delta;
        }
        
        void setMass(double mass) {
                mMass = mass;
        }

        /**
         * k = m * omega^2: a period of 1 s and a mass of 0.5 kg give 19.74.
         */
        double getK() {
                double omega = getOmega();
                return omega * omega * mMass;
        }

        double getMass() {
                return mMass;
        }

	// the input vectors
        private Vector<Double> mTimes, mAccel;
	
	// oscillation parameters
        private double mPhi = 0,
        mPeriod = 1,
        mAmplitude = 1,
        mDelta = 0,
        mMass = 1,
        mIntBeg, mIntEnd;
	
        final static double EPS = 1e-1;
}
