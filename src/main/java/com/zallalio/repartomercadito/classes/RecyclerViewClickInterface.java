/*
 * Callback contract that passes the position of a tapped or long-pressed item to a listener.
 */
package com.zallalio.repartomercadito.classes;

public interface RecyclerViewClickInterface {
    void onItemClick(int position);
    void onLongItemClick(int position);
}
