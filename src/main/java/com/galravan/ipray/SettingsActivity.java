package com.galravan.ipray;

/**
 * The settings screen. No part of the app reads a setting yet, so it holds none: it is the
 * prayers screen with no page, titled Settings by its label in the manifest.
 */
public class SettingsActivity extends PrayersActivity {
}
