// Replacement for the country-picker library's Country: the countries with their dialling codes (from libphonenumber), names (from java.util.Locale) and one placeholder flag.
package com.sahooz.library;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * One country: dialling code, display name, ISO code (upper case) and flag drawable id. The list
 * is loaded once by getAll and kept until destroy.
 */
public class Country {

	private static ArrayList<Country> countries;

	public int code;
	public String name;
	public String locale;
	public int flag;

	public Country(int code, String name, String locale, int flag) {
		this.code = code;
		this.name = name;
		this.locale = locale;
		this.flag = flag;
	}

	/**
	 * Returns all countries libphonenumber knows, sorted by name in the context's language. The
	 * list is built on the first call and cached; a failure goes to callback (if any) and gives
	 * an empty list.
	 */
	public static ArrayList<Country> getAll(Context ctx, ExceptionCallback callback) {
		if (countries != null) {
			return countries;
		}
		ArrayList<Country> list = new ArrayList<Country>();
		try {
			final Locale lang = ctx.getResources().getConfiguration().locale;
			int flag = placeholderFlag(ctx);
			PhoneNumberUtil util = PhoneNumberUtil.getInstance();
			for (String iso : util.getSupportedRegions()) {
				String name = new Locale("", iso).getDisplayCountry(lang);
				list.add(new Country(util.getCountryCodeForRegion(iso), name, iso, flag));
			}
			final Collator collator = Collator.getInstance(lang);
			Collections.sort(list, new Comparator<Country>() {
				@Override
				public int compare(Country a, Country b) {
					return collator.compare(a.name, b.name);
				}
			});
		} catch (RuntimeException e) {
			if (callback != null) {
				callback.onException(e);
			}
			return new ArrayList<Country>();
		}
		countries = list;
		return countries;
	}

	/** The SIM's country as an upper-case ISO code, or null when there is none. */
	public static String getCurrentCountryISO(TelephonyManager tm) {
		if (tm == null) {
			return null;
		}
		String iso = tm.getSimCountryIso();
		if (iso == null || iso.length() == 0) {
			return null;
		}
		return iso.toUpperCase(Locale.US);
	}

	/** The dialling code (digits, no "+") of the country with this ISO code, or null if unknown. */
	public static String getCountryCodeByISO(String iso) {
		int code = iso == null ? 0 : PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso.toUpperCase(Locale.US));
		return code == 0 ? null : String.valueOf(code);
	}

	/** The flag drawable id of the country with this ISO code, or 0 if the country is unknown. */
	public static int getFlagByISO(Context ctx, String iso) {
		if (iso == null || !PhoneNumberUtil.getInstance().getSupportedRegions().contains(iso.toUpperCase(Locale.US))) {
			return 0;
		}
		return placeholderFlag(ctx);
	}

	/** Frees the cached country list. */
	public static void destroy() {
		countries = null;
	}

	// Every country shows the same flag: the drawable "flag_placeholder" of the app.
	private static int placeholderFlag(Context ctx) {
		return ctx.getResources().getIdentifier("flag_placeholder", "drawable", ctx.getPackageName());
	}
}
