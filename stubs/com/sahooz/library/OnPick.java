// Replacement for the country-picker library's OnPick: called with the country chosen in a CountryPicker.
package com.sahooz.library;

public interface OnPick {
	void onPick(Country country);
}
