/*
 * Integer codes 0 to 4 choosing a category's icon, 0 meaning custom.
 */
package cn.cynevik.calendar.android.plan.entity;

public @interface CateIconType {

    int ICON_CUSTOM = 0;
    int ICON_BOOK = 1;
    int ICON_SHOPPING = 2;
    int ICON_MOVIE = 3;
    int ICON_SONG = 4;

}
