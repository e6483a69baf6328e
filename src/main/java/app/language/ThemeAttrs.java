/*
 * Copies the colours, flags, sizes and drawable ids of an activity's current theme into one
 * ThemeAttrs object, and maps numeric theme ids to style, dialog style, preview image and
 * description resources. loadTheme is the only way to build an instance, since the constructor is
 * private, and nothing shown changes the fields after it returns, so each instance is a fixed
 * snapshot read through its getters. The styled values come from the activity's theme while
 * themeId is only stored, so the activity should already carry the style that getThemeStyleRes
 * gives for that id, or the two will disagree. The static get...Res helpers resolve one attribute
 * from any Context's theme and return a built-in onlight drawable when resolving throws.
 */
package app.language;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import app.prefs.AppSettings;

@SuppressWarnings("all")
public class ThemeAttrs {
	/**
	 * Read with getInt rather than getColor and defaulting to 2, so it holds whatever integer the
	 * theme supplies, not necessarily a packed ARGB colour.
	 */
	private int planItemCheckboxColor;
	private int planItemBgColor;
	private int planItemDoneBgColor;
	private int planItemMainTextColor;
	private int planItemSecondTextColor;
	private int planItemDoneMainTextColor;
	private int planItemDoneSecondTextColor;
	private int planItemOutDateMainTextColor;
	private int planItemOutDateSecondTextColor;
	private int planItemInputBgColor;
	private int planItemInputTextColor;
	private int planItemToggleBgColor;
	private int planItemInputTextColorActive;
	private int planListBtnColor;
	private int planItemInputImgColor;
	private int planItemInputImgColorActive;
	/**
	 * Defaults to 1.0, fully opaque, when the theme does not define the alpha attribute.
	 */
	private float planItemLevelViewAlpha;
	private boolean hasShadow;
	private int planBgColor;
	private int currentDayTextColor;
	private int currentDayBgColor;
	private int currentLunarTextColor;
	private int selectDayTextColor;
	private int selectLunarTextColor;
	private int selectBgColor;
	private int normalDayTextColor;
	private int normalLunarTextColor;
	/**
	 * The id passed to loadTheme, kept as given; isDarkTheme, isLightTheme and isBeachOrLightTheme
	 * compare against it rather than against the theme's attributes.
	 */
	private int themeId;
	/**
	 * Derived from themeId by getThemeStyleRes, so it is always one of the dark, light or beach
	 * image styles.
	 */
	private int themeStyleRes;
	/**
	 * Nonzero only when themeId is THEME_MODE_PICTURE, because getThemeImageResFor returns 0 for
	 * every other id; hasThemeImage relies on that 0.
	 */
	private int themeImageRes = 0;

	// Top and bottom bars
	private int mainTopBarColor;
	private int mainTopBarTextColor;
	private int pageTopBarColor;
	private int pageTopBarTextColor;
	private int mainBottomBarColor;
	private int mainBottomTabNormalColor;
	private int mainBottomTabSelectedColor;
	private int floatButtonColor;

	// Reminder cards
	private int reminderTopCardColor;
	private int reminderListCardColor;
	private int reminderTopCardTitleTextColor;
	private int reminderTopCardDateTextColor;
	private int reminderTopCardDayUnitTextColor;
	private int reminderListCardTextColor;
	private int reminderListCardDayUnitTextColor;
	/**
	 * A drawable resource id, not a colour, read with getResourceId; 0 means the theme supplies
	 * none.
	 */
	private int reminderListCardLineRes;
	/**
	 * A dimension already converted to pixels by getDimension; it falls back to 1.0 pixel when the
	 * theme omits it.
	 */
	private float reminderCardElevation;

	// Reminder detail
	private int reminderDetailTopIconColor;
	private int reminderDetailTitleTextColor;
	/**
	 * Read with getInt, so this and the day unit type are integer codes from the theme rather than
	 * colours.
	 */
	private int reminderDetailDayNumType;
	private int reminderDetailDayUnitType;
	private int reminderDetailInfoTextColor;
	private int reminderDetailLineColor;
	private int reminderDetailCardColor;

	// Calendar
	private int calendarBgColor;
	private int calendarWeekendDayColor;
	private int calendarFestivalTextColor;
	private int calSelectTodayBgColor;
	private int calSelectTodayTextColor;
	private int calSelectTodayLunarTextColor;

	private int calendarStyle1NormalDayTextColor;
	private int calendarStyle1NormalLunarTextColor;

	private int calendarTopBarTextColor;
	private int calendarDayBarTextColor;
	private int calendarDayBarBgColor;

	private int calendarCardBgColor;
	private int calendarCardMainTextColor;
	private int calendarCardSecondTextColor;
	private int calendarCardLineColor;

	/**
	 * Read with getBoolean and false when the theme does not set it.
	 */
	private boolean calendarIsTransparentTheme;

	private int calendarPageBgColor;
	private int calendarTopBarBgColor;
	private int calendarSecondFestivalColor;

	// More page
	private int moreTopBarColor;
	private int moreTopBarTextColor;
	private int moreTopWaveColor;
	/**
	 * Drawable resource ids, like reminderListCardLineRes; 0 when the theme leaves the attribute
	 * out.
	 */
	private int moreTopBallSmallRes;
	private int moreTopBallBigRes;
	private int moreBottomBarBg;

	//Reminder detail card shadow
	private boolean reminderDetailCardHasShadow;

	//装载书籍颜色
	private int bookInfoColor;

	//是否显示每个页面底部LOGO
	private boolean showBottomLogo;

	//日历页面需要的一些特殊属性
	private int scheduleListHeadColor;
	/**
	 * Filled from the same TypedArray as the rest; every colour here is 0, fully transparent, if
	 * the theme omits it.
	 */
	private int scheduleListItemColor;
	private int scheduleListLineColor;
	private int scheduleListDateTextColor;
	private int scheduleListTimeTextColor;
	private int scheduleListContentTextColor;
	//---end日历页面需要的一些特殊属性

	private ThemeAttrs() {}

	/** Reads all theme attributes of the activity's current theme. */
	public static ThemeAttrs loadTheme(Activity activity, int themeId) {
		// Only place the private constructor is called; the three id-derived fields are set before
		// any attribute is read from the theme.
		ThemeAttrs attrs = new ThemeAttrs();
		attrs.themeId = themeId;
		attrs.themeStyleRes = getThemeStyleRes(themeId);
		attrs.themeImageRes = getThemeImageResFor(themeId);
		// The index each later read uses is the position of its attribute in this array:
		// mainTopBarColor is 0, has_shadow is 49 and calendar_style1_normal_lunar_text_color is
		// 84, giving 85 entries. A new attribute belongs at the end with the next free index,
		// because inserting one in the middle would shift every read after it onto the wrong
		// attribute.
		TypedArray array = activity.getTheme()
				.obtainStyledAttributes(new int[]{cn.cynevik.android.R.attr.mainTopBarColor,
				cn.cynevik.android.R.attr.mainTopBarTextColor, cn.cynevik.android.R.attr.pageTopBarColor,
				cn.cynevik.android.R.attr.pageTopBarTextColor, cn.cynevik.android.R.attr.mainBottomBarColor,
				cn.cynevik.android.R.attr.mainBottomTabNormalColor, cn.cynevik.android.R.attr.mainBottomTabSelectedColor,
				cn.cynevik.android.R.attr.reminderTopCardColor, cn.cynevik.android.R.attr.reminderListCardColor,
				cn.cynevik.android.R.attr.reminderTopCardTitleTextColor,
				cn.cynevik.android.R.attr.reminderTopCardDateTextColor,
				cn.cynevik.android.R.attr.reminderTopCardDayUnitTextColor,
				cn.cynevik.android.R.attr.reminderListCardTextColor,
				cn.cynevik.android.R.attr.reminderListCardDayUnitTextColor,
				cn.cynevik.android.R.attr.reminderListCardLineRes, cn.cynevik.android.R.attr.scheduleListHeadColor,
				cn.cynevik.android.R.attr.scheduleListItemColor, cn.cynevik.android.R.attr.scheduleListDateTextColor,
				cn.cynevik.android.R.attr.scheduleListTimeTextColor,
				cn.cynevik.android.R.attr.scheduleListContentTextColor, cn.cynevik.android.R.attr.scheduleListLineColor,
				cn.cynevik.android.R.attr.current_lunar_text_color, cn.cynevik.android.R.attr.current_day_text_color,
				cn.cynevik.android.R.attr.select_bg_color, cn.cynevik.android.R.attr.calendar_bg_color,
				cn.cynevik.android.R.attr.calendar_weekend_day_color,
				cn.cynevik.android.R.attr.calendar_festival_text_color, cn.cynevik.android.R.attr.normal_day_text_color,
				cn.cynevik.android.R.attr.normal_lunar_text_color, cn.cynevik.android.R.attr.select_day_text_color,
				cn.cynevik.android.R.attr.select_lunar_text_color, cn.cynevik.android.R.attr.floatButtonColor,
				cn.cynevik.android.R.attr.calendar_topBar_text_color,
				cn.cynevik.android.R.attr.calendar_dayBar_text_color, cn.cynevik.android.R.attr.calendar_dayBar_bg_color,
				cn.cynevik.android.R.attr.calendar_card_bg_color, cn.cynevik.android.R.attr.calendar_card_main_text_color,
				cn.cynevik.android.R.attr.calendar_card_second_text_color,
				cn.cynevik.android.R.attr.calendar_card_line_color, cn.cynevik.android.R.attr.calendar_page_bg_color,
				cn.cynevik.android.R.attr.calendar_topBar_bg_color,
				cn.cynevik.android.R.attr.calendar_is_transparent_theme, cn.cynevik.android.R.attr.current_day_bg_color,
				cn.cynevik.android.R.attr.moreTopBarColor, cn.cynevik.android.R.attr.moreTopBarTextColor,
				cn.cynevik.android.R.attr.moreTopWaveColor, cn.cynevik.android.R.attr.moreTopBallSmall,
				cn.cynevik.android.R.attr.moreTopBallBig, cn.cynevik.android.R.attr.moreBottomBarBg,
				cn.cynevik.android.R.attr.has_shadow, cn.cynevik.android.R.attr.show_bottom_logo,
				cn.cynevik.android.R.attr.plan_item_main_text_color,
				cn.cynevik.android.R.attr.plan_item_second_text_color,
				cn.cynevik.android.R.attr.plan_item_done_main_text_color,
				cn.cynevik.android.R.attr.plan_item_done_second_text_color,
				cn.cynevik.android.R.attr.plan_item_out_date_main_text_color,
				cn.cynevik.android.R.attr.plan_item_out_date_second_text_color,
				cn.cynevik.android.R.attr.plan_item_input_bg_color, cn.cynevik.android.R.attr.plan_item_toggle_bg_color,
				cn.cynevik.android.R.attr.plan_item_bg_color, cn.cynevik.android.R.attr.plan_item_done_bg_color,
				cn.cynevik.android.R.attr.plan_bg_color, cn.cynevik.android.R.attr.plan_item_input_img_color,
				cn.cynevik.android.R.attr.plan_item_input_text_color,
				cn.cynevik.android.R.attr.plan_item_input_img_color_active,
				cn.cynevik.android.R.attr.plan_item_input_text_color_active,
				cn.cynevik.android.R.attr.plan_list_btn_color, cn.cynevik.android.R.attr.plan_item_level_view_alpha,
				cn.cynevik.android.R.attr.reminderCardElevation, cn.cynevik.android.R.attr.reminderDetailTopIconColor,
				cn.cynevik.android.R.attr.reminderDetailTitleTextColor,
				cn.cynevik.android.R.attr.reminderDetailDayNumType, cn.cynevik.android.R.attr.reminderDetailDayUnitType,
				cn.cynevik.android.R.attr.reminderDetailInfoTextColor, cn.cynevik.android.R.attr.reminderDetailLineColor,
				cn.cynevik.android.R.attr.reminderDetailCardColor, cn.cynevik.android.R.attr.reminderDetailCardHasShadow,
				cn.cynevik.android.R.attr.plan_item_checkbox_color, cn.cynevik.android.R.attr.book_info_color,
				cn.cynevik.android.R.attr.calendar_second_festival_color,
				cn.cynevik.android.R.attr.cal_select_today_bg_color,
				cn.cynevik.android.R.attr.cal_select_today_text_color,
				cn.cynevik.android.R.attr.cal_select_today_lunar_text_color,
				cn.cynevik.android.R.attr.calendar_style1_normal_day_text_color,
				cn.cynevik.android.R.attr.calendar_style1_normal_lunar_text_color});
		// getColor returns the default 0 when the theme does not define an attribute, so a missing
		// colour shows up as transparent black rather than as an error.
		attrs.mainTopBarColor = array.getColor(0, 0);
		attrs.mainTopBarTextColor = array.getColor(1, 0);
		attrs.pageTopBarColor = array.getColor(2, 0);
		attrs.pageTopBarTextColor = array.getColor(3, 0);
		attrs.mainBottomBarColor = array.getColor(4, 0);
		attrs.mainBottomTabNormalColor = array.getColor(5, 0);
		attrs.mainBottomTabSelectedColor = array.getColor(6, 0);
		attrs.reminderTopCardColor = array.getColor(7, 0);
		attrs.reminderListCardColor = array.getColor(8, 0);
		attrs.reminderTopCardTitleTextColor = array.getColor(9, 0);
		attrs.reminderTopCardDateTextColor = array.getColor(10, 0);
		attrs.reminderTopCardDayUnitTextColor = array.getColor(11, 0);
		attrs.reminderListCardTextColor = array.getColor(12, 0);
		attrs.reminderListCardDayUnitTextColor = array.getColor(13, 0);
		// Read as a resource id rather than a colour, because the attribute names a drawable.
		attrs.reminderListCardLineRes = array.getResourceId(14, 0);
		attrs.scheduleListHeadColor = array.getColor(15, 0);
		attrs.scheduleListItemColor = array.getColor(16, 0);
		attrs.scheduleListDateTextColor = array.getColor(17, 0);
		attrs.scheduleListTimeTextColor = array.getColor(18, 0);
		attrs.scheduleListContentTextColor = array.getColor(19, 0);
		attrs.scheduleListLineColor = array.getColor(20, 0);
		attrs.currentLunarTextColor = array.getColor(21, 0);
		attrs.currentDayTextColor = array.getColor(22, 0);
		attrs.selectBgColor = array.getColor(23, 0);
		attrs.calendarBgColor = array.getColor(24, 0);
		attrs.calendarWeekendDayColor = array.getColor(25, 0);
		attrs.calendarFestivalTextColor = array.getColor(26, 0);
		attrs.normalDayTextColor = array.getColor(27, 0);
		attrs.normalLunarTextColor = array.getColor(28, 0);
		attrs.selectDayTextColor = array.getColor(29, 0);
		attrs.selectLunarTextColor = array.getColor(30, 0);
		attrs.floatButtonColor = array.getColor(31, 0);
		attrs.calendarTopBarTextColor = array.getColor(32, 0);
		attrs.calendarDayBarTextColor = array.getColor(33, 0);
		attrs.calendarDayBarBgColor = array.getColor(34, 0);
		attrs.calendarCardBgColor = array.getColor(35, 0);
		attrs.calendarCardMainTextColor = array.getColor(36, 0);
		attrs.calendarCardSecondTextColor = array.getColor(37, 0);
		attrs.calendarCardLineColor = array.getColor(38, 0);
		attrs.calendarPageBgColor = array.getColor(39, 0);
		attrs.calendarTopBarBgColor = array.getColor(40, 0);
		// The three booleans at 41, 49 and 50 default to false, so a theme without them gets an
		// opaque calendar, no shadow and no bottom logo.
		attrs.calendarIsTransparentTheme = array.getBoolean(41, false);
		attrs.currentDayBgColor = array.getColor(42, 0);
		attrs.moreTopBarColor = array.getColor(43, 0);
		attrs.moreTopBarTextColor = array.getColor(44, 0);
		attrs.moreTopWaveColor = array.getColor(45, 0);
		attrs.moreTopBallSmallRes = array.getResourceId(46, 0);
		attrs.moreTopBallBigRes = array.getResourceId(47, 0);
		attrs.moreBottomBarBg = array.getColor(48, 0);
		attrs.hasShadow = array.getBoolean(49, false);
		attrs.showBottomLogo = array.getBoolean(50, false);
		attrs.planItemMainTextColor = array.getColor(51, 0);
		attrs.planItemSecondTextColor = array.getColor(52, 0);
		attrs.planItemDoneMainTextColor = array.getColor(53, 0);
		attrs.planItemDoneSecondTextColor = array.getColor(54, 0);
		attrs.planItemOutDateMainTextColor = array.getColor(55, 0);
		attrs.planItemOutDateSecondTextColor = array.getColor(56, 0);
		attrs.planItemInputBgColor = array.getColor(57, 0);
		attrs.planItemToggleBgColor = array.getColor(58, 0);
		attrs.planItemBgColor = array.getColor(59, 0);
		attrs.planItemDoneBgColor = array.getColor(60, 0);
		attrs.planBgColor = array.getColor(61, 0);
		attrs.planItemInputImgColor = array.getColor(62, 0);
		attrs.planItemInputTextColor = array.getColor(63, 0);
		attrs.planItemInputImgColorActive = array.getColor(64, 0);
		attrs.planItemInputTextColorActive = array.getColor(65, 0);
		attrs.planListBtnColor = array.getColor(66, 0);
		// getFloat at index 67 and getDimension at 68 use 1.0 as the fallback instead of 0, so the
		// level view stays visible and the card keeps a small elevation when the attribute is
		// missing.
		attrs.planItemLevelViewAlpha = array.getFloat(67, 1.0F);
		attrs.reminderCardElevation = array.getDimension(68, 1.0F);
		attrs.reminderDetailTopIconColor = array.getColor(69, 0);
		attrs.reminderDetailTitleTextColor = array.getColor(70, 0);
		// The detail day number and unit types are plain integers with default 0.
		attrs.reminderDetailDayNumType = array.getInt(71, 0);
		attrs.reminderDetailDayUnitType = array.getInt(72, 0);
		attrs.reminderDetailInfoTextColor = array.getColor(73, 0);
		attrs.reminderDetailLineColor = array.getColor(74, 0);
		attrs.reminderDetailCardColor = array.getColor(75, 0);
		attrs.reminderDetailCardHasShadow = array.getBoolean(76, false);
		// The only read with a nonzero integer default; a theme without plan_item_checkbox_color
		// yields 2.
		attrs.planItemCheckboxColor = array.getInt(77, 2);
		attrs.bookInfoColor = array.getColor(78, 0);
		attrs.calendarSecondFestivalColor = array.getColor(79, 0);
		attrs.calSelectTodayBgColor = array.getColor(80, 0);
		attrs.calSelectTodayTextColor = array.getColor(81, 0);
		attrs.calSelectTodayLunarTextColor = array.getColor(82, 0);
		attrs.calendarStyle1NormalDayTextColor = array.getColor(83, 0);
		attrs.calendarStyle1NormalLunarTextColor = array.getColor(84, 0);
		// Recycling hands the TypedArray back to the framework, so every read from it must come
		// before this call; returning attrs afterwards is fine because all values were already
		// copied into fields.
		array.recycle();
		return attrs;
	}

	/**
	 * Passing true for resolveRefs follows attribute and resource references to the final value.
	 * The boolean result of resolveAttribute is not returned, so callers only get the TypedValue,
	 * and the fallbacks in the get...Res helpers apply only when an exception is thrown.
	 */
	public static TypedValue resolveAttribute(Context context, int attr) {
		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(attr, value, true);
		return value;
	}

	/**
	 * For the dark and light ids this returns theme_img_dark; for any other id it returns
	 * themeImageRes, which is the beach image under THEME_MODE_PICTURE and 0 for the rest.
	 */
	public int getThemeImageOrDarkRes() {
		int themeId = this.themeId;
		if (themeId != AppSettings.THEME_MODE_DARK && themeId != AppSettings.THEME_MODE_LIGHT) {
			return getThemeImageRes();
		}
		return cn.cynevik.android.R.drawable.theme_img_dark;
	}

	/**
	 * Takes resourceId from the resolved attribute of the given context's theme;
	 * personal_avatar_logo_onlight is returned only if resolving throws.
	 */
	public static int getPersonalAvatarLogoRes(Context context) {
		try {
			return resolveAttribute(context, cn.cynevik.android.R.attr.personalAvatarLogo).resourceId;
		} catch (Exception e) {
			return cn.cynevik.android.R.drawable.personal_avatar_logo_onlight;
		}
	}

	/**
	 * Same pattern as getPersonalAvatarLogoRes, with personal_avatar_onlight as the fallback.
	 */
	public static int getPersonalAvatarRes(Context context) {
		try {
			return resolveAttribute(context, cn.cynevik.android.R.attr.personalAvatar).resourceId;
		} catch (Exception e) {
			return cn.cynevik.android.R.drawable.personal_avatar_onlight;
		}
	}

	/**
	 * Starts from the default description and overrides it only for ids 1 to 21; for example 8
	 * gives the black description, while 0, 22 or a negative id fall through the default case and
	 * keep theme_desc_default.
	 */
	public static int getThemeDescRes(int themeId) {
		int descRes = cn.cynevik.android.R.string.theme_desc_default;
		switch (themeId) {
			case 1:
				descRes = cn.cynevik.android.R.string.theme_desc_red;
				break;
			case 2:
				descRes = cn.cynevik.android.R.string.theme_desc_white;
				break;
			case 3:
				descRes = cn.cynevik.android.R.string.theme_desc_purple;
				break;
			case 4:
				descRes = cn.cynevik.android.R.string.theme_desc_ink_blue;
				break;
			case 5:
				descRes = cn.cynevik.android.R.string.theme_desc_sport;
				break;
			case 6:
				descRes = cn.cynevik.android.R.string.theme_desc_hermit_crabs;
				break;
			case 7:
				descRes = cn.cynevik.android.R.string.theme_desc_cat;
				break;
			case 8:
				descRes = cn.cynevik.android.R.string.theme_desc_black;
				break;
			case 9:
				descRes = cn.cynevik.android.R.string.theme_desc_ink;
				break;
			case 10:
				descRes = cn.cynevik.android.R.string.theme_desc_sky;
				break;
			case 11:
				descRes = cn.cynevik.android.R.string.theme_desc_triangle;
				break;
			case 12:
				descRes = cn.cynevik.android.R.string.theme_desc_balloon;
				break;
			case 13:
				descRes = cn.cynevik.android.R.string.theme_desc_snow;
				break;
			case 14:
				descRes = cn.cynevik.android.R.string.theme_desc_dive;
				break;
			case 15:
				descRes = cn.cynevik.android.R.string.theme_desc_clock;
				break;
			case 16:
				descRes = cn.cynevik.android.R.string.theme_desc_village;
				break;
			case 17:
				descRes = cn.cynevik.android.R.string.theme_desc_new_year;
				break;
			case 18:
				descRes = cn.cynevik.android.R.string.theme_desc_desert;
				break;
			case 19:
				descRes = cn.cynevik.android.R.string.theme_desc_beach;
				break;
			case 20:
				descRes = cn.cynevik.android.R.string.theme_desc_dark;
				break;
			case 21:
				descRes = cn.cynevik.android.R.string.theme_desc_light;
				break;
			default:
				break;
		}
		return descRes;
	}

	/**
	 * Only THEME_MODE_PICTURE gets a drawable, the beach image; every other id gets 0, which
	 * hasThemeImage treats as no image.
	 */
	public static int getThemeImageResFor(int themeId) {
		return themeId == AppSettings.THEME_MODE_PICTURE ? cn.cynevik.android.R.drawable.theme_img_beach : 0;
	}

	/**
	 * 20 maps to the dark style and 21 to the light style. Every other id, including unknown ones,
	 * maps to the beach image style. getDialogStyleRes must keep the same mapping.
	 */
	public static int getThemeStyleRes(int themeId) {
		// The nested conditional reads outside in: the dark id gives MThemeDark, then the light id
		// gives MThemeLight, and every remaining id lands on MThemeImageBeach.
		return themeId != AppSettings.THEME_MODE_DARK ? themeId != AppSettings.THEME_MODE_LIGHT ? cn.cynevik.android.R.style.MThemeImageBeach : cn.cynevik.android.R.style.MThemeLight
				: cn.cynevik.android.R.style.MThemeDark;
	}

	/**
	 * These are the same two ids that getThemeStyleRes and getThemeImageOrDarkRes single out.
	 */
	public static boolean isDarkOrLightStyle(int themeId) {
		// True exactly for the ids for which getThemeStyleRes returns something other than
		// MThemeImageBeach.
		return themeId == AppSettings.THEME_MODE_DARK || themeId == AppSettings.THEME_MODE_LIGHT;
	}

	/**
	 * Same pattern as the avatar helpers, falling back to the mosaic onlight secret avatar only
	 * when resolving throws.
	 */
	public static int getMsgSecretAvatarRes(Context context) {
		try {
			return resolveAttribute(context, cn.cynevik.android.R.attr.msgChatSecretAvatar).resourceId;
		} catch (Exception e) {
			return cn.cynevik.android.R.drawable.ic_msg_secret_avatar_mosaic_onlight;
		}
	}

	/**
	 * Mirrors getThemeStyleRes, using the dialog variant of each style.
	 */
	public static int getDialogStyleRes(int themeId) {
		// Checks the ids in the same order as getThemeStyleRes: dark first, then light, then every
		// other id to the beach dialog style.
		return themeId != AppSettings.THEME_MODE_DARK
				? themeId != AppSettings.THEME_MODE_LIGHT ? cn.cynevik.android.R.style.MThemeImageBeach_Dialog
				: cn.cynevik.android.R.style.MThemeLight_Dialog : cn.cynevik.android.R.style.MThemeDark_Dialog;
	}

	/**
	 * Resolves the festival icon from the context's theme, returning ic_schedule_common_festival
	 * only on an exception.
	 */
	public static int getScheduleFestivalIconRes(Context context) {
		try {
			return resolveAttribute(context, cn.cynevik.android.R.attr.common_sch_festival_icon).resourceId;
		} catch (Exception e) {
			return cn.cynevik.android.R.drawable.ic_schedule_common_festival;
		}
	}

	public int getNormalLunarTextColor() {
		return normalLunarTextColor;
	}

	public int getPageTopBarColor() {
		return pageTopBarColor;
	}

	public int getPageTopBarTextColor() {
		return pageTopBarTextColor;
	}

	public int getPlanItemBgColor() {
		return planItemBgColor;
	}

	/**
	 * Returns the value read with getInt, defaulting to 2, so it is not guaranteed to be an ARGB
	 * colour.
	 */
	public int getPlanItemCheckboxColor() {
		return planItemCheckboxColor;
	}

	public int getPlanItemDoneMainTextColor() {
		return planItemDoneMainTextColor;
	}

	public int getPlanItemDoneSecondTextColor() {
		return planItemDoneSecondTextColor;
	}

	public int getPlanItemInputBgColor() {
		return planItemInputBgColor;
	}

	public int getPlanItemInputImgColor() {
		return planItemInputImgColor;
	}

	public int getPlanItemInputImgColorActive() {
		return planItemInputImgColorActive;
	}

	public int getPlanItemInputTextColor() {
		return planItemInputTextColor;
	}

	public int getPlanItemInputTextColorActive() {
		return planItemInputTextColorActive;
	}

	public int getPlanItemMainTextColor() {
		return planItemMainTextColor;
	}

	public int getPlanItemOutDateSecondTextColor() {
		return planItemOutDateSecondTextColor;
	}

	public int getPlanItemSecondTextColor() {
		return planItemSecondTextColor;
	}

	public int getPlanItemToggleBgColor() {
		return planItemToggleBgColor;
	}

	public int getPlanListBtnColor() {
		return planListBtnColor;
	}

	/**
	 * Same value as getThemeImageRes, so 0 for every theme id except THEME_MODE_PICTURE.
	 */
	public int getBackgroundImageRes() {
		return getThemeImageRes();
	}

	public int getReminderDetailCardColor() {
		return reminderDetailCardColor;
	}

	/**
	 * Integer codes read with getInt and default 0, as is the unit type below.
	 */
	public int getReminderDetailDayNumType() {
		return reminderDetailDayNumType;
	}

	public int getReminderDetailDayUnitType() {
		return reminderDetailDayUnitType;
	}

	public int getReminderDetailInfoTextColor() {
		return reminderDetailInfoTextColor;
	}

	public int getReminderDetailTopIconColor() {
		return reminderDetailTopIconColor;
	}

	public int getReminderListCardColor() {
		return reminderListCardColor;
	}

	public int getReminderListCardDayUnitTextColor() {
		return reminderListCardDayUnitTextColor;
	}

	public int getBookInfoColor() {
		return bookInfoColor;
	}

	/**
	 * A drawable resource id, 0 when the theme defines no line resource.
	 */
	public int getReminderListCardLineRes() {
		return reminderListCardLineRes;
	}

	public int getCalSelectTodayBgColor() {
		return calSelectTodayBgColor;
	}

	public int getReminderListCardTextColor() {
		return reminderListCardTextColor;
	}

	public int getCalSelectTodayLunarTextColor() {
		return calSelectTodayLunarTextColor;
	}

	public int getSelectBgColor() {
		return selectBgColor;
	}

	public int getCalSelectTodayTextColor() {
		return calSelectTodayTextColor;
	}

	public int getSelectDayTextColor() {
		return selectDayTextColor;
	}

	public int getCalendarBgColor() {
		return calendarBgColor;
	}

	public int getSelectLunarTextColor() {
		return selectLunarTextColor;
	}

	public int getCalendarCardBgColor() {
		return calendarCardBgColor;
	}

	public int getCalendarCardLineColor() {
		return calendarCardLineColor;
	}

	public int getCalendarCardMainTextColor() {
		return calendarCardMainTextColor;
	}

	/** The theme's accent colour, the one its float button shows. */
	public int getThemeColor() {
		return floatButtonColor;
	}

	/**
	 * The id given to loadTheme, not one read back from the theme.
	 */
	public int getThemeId() {
		return themeId;
	}

	public int getCalendarCardSecondTextColor() {
		return calendarCardSecondTextColor;
	}

	/**
	 * The resource chosen by getThemeImageResFor at load time; 0 means none.
	 */
	public int getThemeImageRes() {
		return themeImageRes;
	}

	public int getCalendarFestivalTextColor() {
		return calendarFestivalTextColor;
	}

	public int getCalendarPageBgColor() {
		return calendarPageBgColor;
	}

	public int getCalendarSecondFestivalColor() {
		return calendarSecondFestivalColor;
	}

	/**
	 * True only when the object was loaded with THEME_MODE_PICTURE, since that is the single id
	 * getThemeImageResFor gives a nonzero drawable.
	 */
	public boolean hasThemeImage() {
		return themeImageRes != 0;
	}

	public int getCalendarStyle1NormalDayTextColor() {
		return calendarStyle1NormalDayTextColor;
	}

	/**
	 * False when the theme does not set calendar_is_transparent_theme.
	 */
	public boolean isCalendarTransparentTheme() {
		return calendarIsTransparentTheme;
	}

	public int getCalendarStyle1NormalLunarTextColor() {
		return calendarStyle1NormalLunarTextColor;
	}

	public int getCalendarTopBarTextColor() {
		return calendarTopBarTextColor;
	}

	/**
	 * Compares the stored id only; an activity styled with MThemeDark but loaded with another id
	 * reports false.
	 */
	public boolean isDarkTheme() {
		return themeId == AppSettings.THEME_MODE_DARK;
	}

	public int getCalendarWeekendDayColor() {
		return calendarWeekendDayColor;
	}

	/**
	 * False when the theme has no has_shadow attribute.
	 */
	public boolean hasShadow() {
		return hasShadow;
	}

	public boolean isLightTheme() {
		return themeId == AppSettings.THEME_MODE_LIGHT;
	}

	public int getCurrentDayBgColor() {
		return currentDayBgColor;
	}

	/**
	 * False when the theme has no show_bottom_logo attribute.
	 */
	public boolean isShowBottomLogo() {
		return showBottomLogo;
	}

	public int getCurrentDayTextColor() {
		return currentDayTextColor;
	}

	/**
	 * Matches the picture and light ids only; other ids that getThemeStyleRes also maps to the
	 * beach style still return false here.
	 */
	public boolean isBeachOrLightTheme() {
		int themeId = this.themeId;
		return themeId == AppSettings.THEME_MODE_PICTURE || themeId == AppSettings.THEME_MODE_LIGHT;
	}

	public int getCurrentLunarTextColor() {
		return currentLunarTextColor;
	}

	public int getMainTopBarColor() {
		return mainTopBarColor;
	}

	public int getMainTopBarTextColor() {
		return mainTopBarTextColor;
	}

	public int getNormalDayTextColor() {
		return normalDayTextColor;
	}

	/** The name most callers use for resolveAttribute. */
	public static TypedValue resolveThemeValue(Context context, int attr) {
		return resolveAttribute(context, attr);
	}

	/** The status bar takes the page top bar's colour; a theme that leaves it out (0) keeps the window's own. */
	public boolean hasStatusBarColor() {
		return pageTopBarColor != 0;
	}

	/**
	 * Same value as getPageTopBarColor; 0 is what hasStatusBarColor reads as a theme with no
	 * colour set.
	 */
	public int getStatusBarColor() {
		return pageTopBarColor;
	}
}
