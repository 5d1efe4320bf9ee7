package com.brimeRio.isalmicnote.universal;

/**
 * Held by MainActivity and SettingsActivity and handed to SettingsDialog.
 */
public class ThemeManager {
}
