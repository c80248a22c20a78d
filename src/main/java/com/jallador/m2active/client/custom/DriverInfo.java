package com.jallador.m2active.client.custom;

import unnamed.PreallocatedVector;

    // Per-driver data: name, line color and the position for each lap
    class DriverInfo {
        Double driverId;
        int lineColor;
        PreallocatedVector positions; // positions indexed by lap
        String driverName;

        public DriverInfo(Double id, String driver, int color) {
            this.driverId = id;
            this.lineColor = color;
            this.driverName = driver;
            positions = new PreallocatedVector(0, 1);
        }

        // Returns the last known position at or before the given lap, or -1 if there is none
        public final int getPosition(int lap) {
            // Starts at the requested lap or the last stored lap, whichever is lower, then walks
            // back over null entries so gaps carry the last known position.
            for (int offset = Math.min(lap, positions.size() - 1); offset >= 0; offset--) {
                Integer rcPosition = (Integer) positions.elementAt(offset);
                if (rcPosition != null) {
                    return rcPosition.intValue();
                }
            }
            return -1;
        }
    }
