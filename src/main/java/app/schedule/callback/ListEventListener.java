/*
 * Callbacks a list receives when items of a type change on a day, when items load with a token, or
 * when it needs a refresh.
 */
package app.schedule.callback;

public interface ListEventListener {

    interface LoadToken {
    }


    void onItemUpdated(int type, String day);

    void onItemRemoved(int type, String day);

    void onRefresh();

    void onItemsLoaded(int type, LoadToken loadToken);

}
