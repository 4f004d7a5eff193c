/*
 * Loads the "i18n/locale" message bundle for a chosen language and looks up plain or formatted
 * messages from it. initialize must run before any get call, because the bundle is only set there.
 * keyFixer maps a raw language tag to a form that initialize accepts, and _fixLanguage splits it
 * into a language and a country.
 */
package org.norreria.libs.language;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

/**
 * Singleton Pattern.
 * 
 * Provides the features to get messages from a i18n file. Usage:
 * 
 * LanguagesManager i18n_instance = LanguagesManager.getInstance(); i18n_instance.initialize("en"); i18n_instance.get("loading");
 */

public class LanguagesManager {
	private static final String BUNDLE_PATH = "i18n";
	private static final String BUNDLE = "locale";
	private static final String DEFAULT_LANGUAGE = "en";
	private static final String DEFAULT_COUNTRY = "US";
	private I18NBundle i18bundle;
	private static LanguagesManager _instance;

	private LanguagesManager() {
		// the private constructor.
	}

	public static LanguagesManager getInstance() {
		if (_instance == null) {
			_instance = new LanguagesManager();
		}
		return _instance;
	}

	public void initialize(String LanguageShort) {
		String[] lang = _fixLanguage(LanguageShort);
		FileHandle path = Gdx.files.internal(BUNDLE_PATH + "/" + BUNDLE);
		// Sets the JVM-wide default locale to en_US before the bundle is created.
		Locale.setDefault(new Locale(DEFAULT_LANGUAGE, DEFAULT_COUNTRY));
		if (lang[1] != null) {
			i18bundle = I18NBundle.createBundle(path, new Locale(lang[0], lang[1]));
		} else {
			i18bundle = I18NBundle.createBundle(path, new Locale(lang[0]));
		}
	}

	public synchronized String get(String key) {
		return i18bundle.get(key);
	}

	public synchronized String get(String key, Integer... options) {
		// One to four arguments use the matching format call. Five or more pass only the first
		// five.
		if (options.length == 1)
			return i18bundle.format(key, options[0]);
		else if (options.length == 2)
			return i18bundle.format(key, options[0], options[1]);
		else if (options.length == 3)
			return i18bundle.format(key, options[0], options[1], options[2]);
		else if (options.length == 4)
			return i18bundle.format(key, options[0], options[1], options[2], options[3]);
		else
			return i18bundle.format(key, options[0], options[1], options[2], options[3], options[4]);
	}

	public synchronized String get(String key, String... options) {
		if (options.length == 1)
			return i18bundle.format(key, options[0]);
		else if (options.length == 2)
			return i18bundle.format(key, options[0], options[1]);
		else if (options.length == 3)
			return i18bundle.format(key, options[0], options[1], options[2]);
		else if (options.length == 4)
			return i18bundle.format(key, options[0], options[1], options[2], options[3]);
		else
			return i18bundle.format(key, options[0], options[1], options[2], options[3], options[4]);
	}

	/**
	 * Splits at underscores and upper-cases the part after the first one. For example, "pt_br"
	 * gives ["pt", "BR"], while "de" gives ["de", null], so initialize uses a language-only
	 * Locale.
	 */
	private String[] _fixLanguage(String lang) {
		String[] result = new String[2];
		result[0] = lang;
		result[1] = null;
		if (lang.contains("_")) {
			String[] laRes = lang.split("_");
			result[0] = laRes[0];
			result[1] = laRes[1].toUpperCase();
		}
		return result;
	}

	/**
	 * Matches by prefix. "en-GB" becomes "en_US", "es_MX" becomes "es_ES" and "fr_CA" becomes
	 * "fr". Other tags such as "de" pass through unchanged, and null or empty gives "en".
	 */
	public static String keyFixer(String lang) {
		if (lang == null || "".equals(lang))
			// will return default	
			return DEFAULT_LANGUAGE;
		else
			if (lang.startsWith("en")) {
				lang = "en_US";
			} else
				if (lang.startsWith("es")) {
					lang = "es_ES";
				} else
					if (lang.startsWith("fr")) {
						lang = "fr";
					}

		return lang;
	}

}
