package cn.cynevik.calendar.android.dao.rx2;

/**
 * The value emitted for work that has no result, since RxJava 2 sources cannot emit null.
 */
public enum NullStub {
	NULL
}
