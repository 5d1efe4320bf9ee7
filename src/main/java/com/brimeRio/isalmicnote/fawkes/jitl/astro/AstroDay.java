package com.brimeRio.isalmicnote.fawkes.jitl.astro;

/**
 * Plain mutable holder for per-day values. Nothing is validated, and any field not yet set reads
 * as 0.0, so callers must set all five before reading.
 */
public class AstroDay {
	// Declination of the moon
	/** The dec. */
	private double dec;
	// Deduct of right ascensions
	/** The dra. */
	private double dra;
	// Right ascension of the moon
	/** The ra. */
	private double ra;
	// Sum of the radii
	/** The rsum. */
	private double rsum;
	// Width of the sidereal time
	/** The sidtime. */
	private double sidtime;

	/**
	 * Gets the dec.
	 *
	 * @return the dec
	 */
	public double getDec() {
		return dec;
	}

	/**
	 * Sets the dec.
	 *
	 * @param dec the new dec
	 */
	public void setDec(double dec) {
		this.dec = dec;
	}

	/**
	 * Gets the dra.
	 *
	 * @return the dra
	 */
	public double getDra() {
		return dra;
	}

	/**
	 * Sets the dra.
	 *
	 * @param dra the new dra
	 */
	public void setDra(double dra) {
		this.dra = dra;
	}

	/**
	 * Gets the ra.
	 *
	 * @return the ra
	 */
	public double getRa() {
		return ra;
	}

	/**
	 * Sets the ra.
	 *
	 * @param ra the new ra
	 */
	public void setRa(double ra) {
		this.ra = ra;
	}

	/**
	 * Gets the rsum.
	 *
	 * @return the rsum
	 */
	public double getRsum() {
		return rsum;
	}

	/**
	 * Sets the rsum.
	 *
	 * @param rsum the new rsum
	 */
	public void setRsum(double rsum) {
		this.rsum = rsum;
	}

	/**
	 * Gets the sidtime.
	 *
	 * @return the sidtime
	 */
	public double getSidtime() {
		return sidtime;
	}

	/**
	 * Sets the sidtime.
	 *
	 * @param sidtime the new sidtime
	 */
	public void setSidtime(double sidtime) {
		this.sidtime = sidtime;
	}

}
