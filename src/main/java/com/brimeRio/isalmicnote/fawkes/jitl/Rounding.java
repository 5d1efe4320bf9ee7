package com.brimeRio.isalmicnote.fawkes.jitl;

/**
 * Rounding modes as singletons with no state. Only reference equality tells them apart.
 */
public class Rounding {

	/** The Constant NONE. */
	public static final Rounding NONE = new Rounding();
	/** The Constant NORMAL. */
	public static final Rounding NORMAL = new Rounding();
	/** The Constant SPECIAL. */
	public static final Rounding SPECIAL = new Rounding();
	/** The Constant AGRESSIVE. */
	public static final Rounding AGRESSIVE = new Rounding();

	/**
	 * Instantiates a new rounding.
	 */
	private Rounding() {
	}

}
