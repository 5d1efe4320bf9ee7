/*
 * Plain data holder: a list of timing strings plus two date strings, with no behavior.
 */
package com.brimeRio.isalmicnote;

import java.util.List;

public class timingPrayer {
    public List<String> timings;
    public String hijreDate;
    public String geoDate;
}
