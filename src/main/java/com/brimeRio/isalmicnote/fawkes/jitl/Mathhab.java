package com.brimeRio.isalmicnote.fawkes.jitl;

/**
 * Private constructor means these two are the only instances, so compare them with ==.
 */
public class Mathhab {
	/** The Constant SHAAFI. */
	public static final Mathhab SHAAFI = new Mathhab();
	/** The Constant HANAFI. */
	public static final Mathhab HANAFI = new Mathhab();

	/**
	 * Instantiates a new mathhab.
	 */
	private Mathhab() {
	}
}
