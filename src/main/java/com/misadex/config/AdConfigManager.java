/*
 * Holds the ad configuration as one parsed AdConfigResponse shared through a lazily created
 * singleton that loads the stored JSON from preferences when first created. Lookups match a
 * placeholder against each position's name ignoring case and fall back to defaults when there is
 * no config or no match. getFirstProvider and removeFirstProvider together walk a position's
 * provider list from the front, changing only the in-memory list. saveConfig only stores text; the
 * parsed config changes through loadConfig, or through resetInstance followed by getInstance.
 */
package com.misadex.config;

import android.content.Context;
import android.text.TextUtils;

import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.SPUtils;

import org.json.JSONObject;

public final class AdConfigManager {
    // 调试控制开关
    public static boolean debugMode = false;

    private static AdConfigManager instance = null;
    /**
     * Parsed config; null until loadConfig finds non-empty stored text, and every lookup below
     * treats null as having no positions.
     */
    public AdConfigResponse config;
    private static final String KEY_CONFIG = "cfg";

    private AdConfigManager() {
    }

    /**
     * Double-checked creation: only the thread that creates the instance loads the config, under
     * the class lock, so later calls skip both the lock and the load.
     */
    public static AdConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                    instance.loadConfig(context);
                }
            }
        }
        return instance;
    }

    public boolean hasPosition(String adPlaceholder) {

        LogFactory.createLog().i("adPlaceholder : " + adPlaceholder);

        if (TextUtils.isEmpty(adPlaceholder) || config == null || config.adPositions == null || config.adPositions.size() <= 0) {
            return false;
        }
        for (AdPosition position : config.adPositions) {
            if (adPlaceholder.equalsIgnoreCase(position.position)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first matching position's freq, or Integer.MAX_VALUE when nothing matches; with
     * defaultConfig, "2" gives 1 and "4" gives Integer.MAX_VALUE. A position parsed without freq
     * gives 0.
     */
    public int getFreq(String adPlaceholder) {
        if (TextUtils.isEmpty(adPlaceholder) || config == null || config.adPositions == null || config.adPositions.size() <= 0) {
            return Integer.MAX_VALUE;
        }
        for (AdPosition position : config.adPositions) {
            if (adPlaceholder.equalsIgnoreCase(position.position)) {
                return position.freq;
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Falls back to 5 for no match and for a negative stored offset, so the result is never
     * negative: a stored -1 gives 5, while 0 is kept. AdPosition's parser already supplies 5 for a
     * missing key, so every position in defaultConfig gives 5.
     */
    public int getOffset(String adPlaceholder) {
        if (TextUtils.isEmpty(adPlaceholder) || config == null || config.adPositions == null || config.adPositions.size() <= 0) {
            return 5;
        }
        for (AdPosition position : config.adPositions) {
            if (adPlaceholder.equalsIgnoreCase(position.position)) {
                if (position.offset >= 0) {
                    return position.offset;
                } else {
                    return 5;
                }
            }
        }
        return 5;
    }

    /**
     * Only the first position whose name matches is consulted, even if a later one with the same
     * name has providers; null when that position has none.
     */
    public AdProvider getFirstProvider(String adPlaceholder) {
        if (TextUtils.isEmpty(adPlaceholder) || config == null || config.adPositions == null || config.adPositions.size() <= 0) {
            return null;
        }
        for (AdPosition position : config.adPositions) {
            if (adPlaceholder.equalsIgnoreCase(position.position)) {
                if (position.adProviders != null && position.adProviders.size() > 0) {
                    return position.adProviders.get(0);
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Drops the head of the matching position's provider list, so the next getFirstProvider
     * returns the following entry; with defaultConfig, position "1" moves from its first to its
     * second provider. Stored text is untouched, so loadConfig rebuilds the full list.
     */
    public void removeFirstProvider(String adPlaceholder) {
        if (TextUtils.isEmpty(adPlaceholder) || config == null || config.adPositions == null || config.adPositions.size() <= 0) {
            return;
        }
        for (AdPosition position : config.adPositions) {
            if (adPlaceholder.equalsIgnoreCase(position.position)) {
                if (position.adProviders != null && position.adProviders.size() > 0) {
                    position.adProviders.remove(0);
                }
                return;
            }
        }
    }

    /**
     * Built-in config in the shape AdConfigResponse.AdConfigParser reads, used in place of stored
     * or saved text whenever debugMode is true; its positions carry no offset key.
     */
    public String defaultConfig = "{\n" +
            "  \"code\": \"200\",\n" +
            "  \"msg\": \"ok\",\n" +
            "  \"ver\": \"22\",\n" +
            "  \"adPositionList\": [\n" +
            "    {\n" +
            "      \"position\": \"1\",\n" +
            "      \"freq\": 5,\n" +
            "      \"adProviderList\":        [\n" +
            "        {\n" +
            "          \"adProviderName\": \"MoboVista\",\n" +
            "          \"adUnitId\": \"YOUR_MOBOVISTA_UNIT_ID\",\n" +
            "          \"adType\": \"1\",\n" +
            "          \"display\": \"1\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"adProviderName\": \"Facebook\",\n" +
            "          \"adUnitId\": \"YOUR_FACEBOOK_PLACEMENT_ID_1\",\n" +
            "          \"adType\": \"1\",\n" +
            "          \"display\": \"2\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"adProviderName\": \"Google\",\n" +
            "          \"adUnitId\": \"YOUR_GOOGLE_AD_UNIT_ID\",\n" +
            "          \"adType\": \"1\",\n" +
            "          \"display\": \"1\"\n" +
            "        }\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"position\": \"2\",\n" +
            "      \"freq\": 1,\n" +
            "      \"adProviderList\": [\n" +
            "        {\n" +
            "          \"adProviderName\": \"Malacca\",\n" +
            "          \"adUnitId\": \"YOUR_MALACCA_UNIT_ID\",\n" +
            "          \"adType\": \"1\",\n" +
            "          \"display\": \"1\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"adProviderName\": \"Facebook\",\n" +
            "          \"adUnitId\": \"YOUR_FACEBOOK_PLACEMENT_ID_2\",\n" +
            "          \"adType\": \"1\",\n" +
            "          \"display\": \"2\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"adProviderName\": \"MoboVista\",\n" +
            "          \"adUnitId\": \"YOUR_MOBOVISTA_UNIT_ID\",\n" +
            "          \"adType\": \"1\",\n" +
            "          \"display\": \"1\"\n" +
            "        }\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"position\": \"3\",\n" +
            "      \"freq\": 1,\n" +
            "      \"adProviderList\":        [\n" +
            "        {\n" +
            "          \"adProviderName\": \"Facebook\",\n" +
            "          \"adUnitId\": \"YOUR_FACEBOOK_PLACEMENT_ID_1\",\n" +
            "          \"adType\": \"1\",\n" +
            "          \"display\": \"2\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"adProviderName\": \"MoboVista\",\n" +
            "          \"adUnitId\": \"YOUR_MOBOVISTA_UNIT_ID\",\n" +
            "          \"adType\": \"1\",\n" +
            "          \"display\": \"1\"\n" +
            "        },\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"position\": \"5\",\n" +
            "      \"freq\": 2,\n" +
            "      \"adProviderList\":        [\n" +
            "        {\n" +
            "          \"adProviderName\": \"Facebook\",\n" +
            "          \"adUnitId\": \"YOUR_FACEBOOK_PLACEMENT_ID_1\",\n" +
            "          \"adType\": \"1\",\n" +
            "          \"display\": \"2\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"adProviderName\": \"MoboVista\",\n" +
            "          \"adUnitId\": \"YOUR_MOBOVISTA_UNIT_ID\",\n" +
            "          \"adType\": \"1\",\n" +
            "          \"display\": \"1\"\n" +
            "        }\n" +
            "      ]\n" +
            "    }\n" +
            "  ]\n" +
            "}";

    /**
     * Stores the raw text under key cfg in the sdk_ad_cfg preferences without parsing it, so the
     * config in memory stays the same until loadConfig runs again.
     */
    public void saveConfig(Context context, String cfg) {
		if (debugMode) {
			cfg = defaultConfig;
		}
		SPUtils.put(context, "sdk_ad_cfg", KEY_CONFIG, cfg);

		LogFactory.createLog().i("AD sConfig : " + cfg);
	}

	public void loadConfig(Context context) {
		try {
			String ret = (String) SPUtils.get(context, "sdk_ad_cfg", KEY_CONFIG, "");
			if (debugMode) {
				ret = defaultConfig;
			}
			LogFactory.createLog().i("AD ret : " + ret);

			// Empty stored text leaves config as it was, null on the first load; text that is not
			// a JSON object throws before the assignment, is printed by the catch, and also leaves
			// config unchanged.
			if (!TextUtils.isEmpty(ret)) {
				config = AdConfigResponse.AdConfigParser.parse(new JSONObject(ret));
				LogFactory.createLog().i("AD mAdConfigInfo : " + config.toString());
			}
			LogFactory.createLog().i("AD config ret : " + ret);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the singleton so the next getInstance builds a fresh manager and reloads the stored
	 * config, restoring any providers removed in memory.
	 */
	public static void resetInstance() {
        instance = null;
    }
}
