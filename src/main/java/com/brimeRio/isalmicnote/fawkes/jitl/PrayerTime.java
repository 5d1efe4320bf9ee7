package com.brimeRio.isalmicnote.fawkes.jitl;

/**
 * Fixed set of prayer slots. The private constructor keeps them the only instances, so identity
 * comparison is valid.
 */
public class PrayerTime {
	/** The Constant FAJR. */
	public static final PrayerTime FAJR = new PrayerTime();
	/** The Constant SHUROOQ. */
	public static final PrayerTime SHUROOQ = new PrayerTime();
	/** The Constant THUHR. */
	public static final PrayerTime THUHR = new PrayerTime();
	/** The Constant ASSR. */
	public static final PrayerTime ASSR = new PrayerTime();
	/** The Constant MAGHRIB. */
	public static final PrayerTime MAGHRIB = new PrayerTime();
	/** The Constant ISHAA. */
	public static final PrayerTime ISHAA = new PrayerTime();
	/** The Constant IMSAAK. */
	public static final PrayerTime IMSAAK = new PrayerTime();
	/** The Constant NEXTFAJR. */
	public static final PrayerTime NEXTFAJR = new PrayerTime();

	/**
	 * Instantiates a new prayer time.
	 */
	private PrayerTime() {
	}

}
