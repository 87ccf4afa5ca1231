/*
 * Stand-in for the com.mukesh country picker library, which is served under no Maven coordinates.
 */
package com.mukesh.countrypicker.interfaces;

public interface CountryPickerListener {
    /**
     * Called with the chosen country's display name and ISO code. The stand-in has no dial codes
     * or flags: it passes "" and 0 for them (nothing in the app reads them).
     */
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
