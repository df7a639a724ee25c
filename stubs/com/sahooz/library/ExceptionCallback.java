// Replacement for the country-picker library's ExceptionCallback: told when Country.getAll cannot build the list.
package com.sahooz.library;

public interface ExceptionCallback {
	void onException(Exception e);
}
