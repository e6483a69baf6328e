/*
 * Describes the selectable themes. Each item is either a plain color, resolved to an int when
 * built, or a drawable resource with seasonal, premium and locked flags. loadThemes builds the
 * fixed display order: seasonal items take their lock state from per-theme unlock settings, and
 * premium items take it from the premium-user preference. getDrawable turns the stored color into
 * a ColorDrawable on first use and caches it.
 */
package app.language;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import app.prefs.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class ThemeItem {

	private final int id;
	private final boolean colorOnly;
	private final int resId;
	/**
	 * Set only by the color constructor; drawable items keep the default 0.
	 */
	private int color;
	private final boolean locked;
	private final boolean premium;
	private final boolean seasonal;
	private Drawable drawable;

	public static List<ThemeItem> loadThemes() {
		// The settings and the premium flag are read once per call, so the list reflects unlocks
		// and purchases as they stand at that moment.
		final AppSettings appSettings = new AppSettings(WMApplication.getInstance());
		boolean premiumUser = WMApplication.getInstance().getPrefs().isPremiumUser();
		List<ThemeItem> result = new ArrayList<>();
		// Ids do not follow list order: position in the list sets the display order, while the id
		// names the theme. Id 12 is a drawable theme that is never locked.
		result.add(new ThemeItem(12, R.drawable.ic_theme_balloon_thumb, false, false, false));
		// Color-only entries are never seasonal, premium or locked.
		result.add(new ThemeItem(0, R.color.themeColorDefaultPrimary));
		result.add(new ThemeItem(1, R.color.themeColorRedPrimary));
		result.add(new ThemeItem(2, R.color.themeColorWhitePrimaryThumb));
		result.add(new ThemeItem(3, R.color.themeColorPurplePrimary));
		result.add(new ThemeItem(4, R.color.themeColorInkBluePrimary));
		// Each seasonal theme stays locked until its own id is unlocked, e.g. id 17 checks
		// isThemeUnlocked(17).
		result.add(new ThemeItem(17, R.drawable.ic_theme_newyear_thumb, true, false, !appSettings.isThemeUnlocked(17)));
		result.add(new ThemeItem(11, R.drawable.ic_theme_triangle_thumb, true, false, !appSettings.isThemeUnlocked(11)));
		result.add(new ThemeItem(8, R.drawable.ic_theme_black_thumb, true, false, !appSettings.isThemeUnlocked(8)));
		// All premium themes share one lock, so they unlock together once the user is premium.
		result.add(new ThemeItem(6, R.drawable.ic_theme_crab_thumb, false, true, !premiumUser));
		result.add(new ThemeItem(14, R.drawable.ic_theme_dive_thumb, false, true, !premiumUser));
		result.add(new ThemeItem(7, R.drawable.ic_theme_cat_thumb, false, true, !premiumUser));
		result.add(new ThemeItem(9, R.drawable.ic_theme_ink_thumb, false, true, !premiumUser));
		result.add(new ThemeItem(13, R.drawable.ic_theme_snow_thumb, false, true, !premiumUser));
		result.add(new ThemeItem(10, R.drawable.ic_theme_starrysky_thumb, false, true, !premiumUser));
		result.add(new ThemeItem(5, R.drawable.ic_theme_sport_thumb, false, true, !premiumUser));
		result.add(new ThemeItem(16, R.drawable.ic_theme_village_thumb, false, true, !premiumUser));
		return result;
	}

	public ThemeItem(int id, int drawableId, boolean seasonal, boolean premium, boolean locked) {
		this.id = id;
		this.colorOnly = false;
		this.resId = drawableId;
		this.seasonal = seasonal;
		this.premium = premium;
		this.locked = locked;
	}

	/**
	 * resId keeps the color resource id, while color holds the resolved value used for drawing.
	 */
	public ThemeItem(int id, int colorId) {
		this.id = id;
		this.colorOnly = true;
		// Needs the application instance to exist when a color item is built.
		this.color = WMApplication.getInstance().getResources().getColor(colorId);
		this.resId = colorId;
		this.seasonal = false;
		this.premium = false;
		this.locked = false;
	}

	public int getId() {
		return id;
	}

	public int getResId() {
		return resId;
	}

	public boolean isColorOnly() {
		return colorOnly;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isSeasonal() {
		return seasonal;
	}

	public boolean isPremium() {
		return premium;
	}

	public Drawable getDrawable() {
		// Only the color field feeds the drawable; resId is not consulted, so a drawable-based
		// item yields a ColorDrawable of color 0.
		if (drawable == null) {
			drawable = new ColorDrawable(color);
		}
		return drawable;
	}
}
