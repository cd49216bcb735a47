// Stand-in for the maker's IM kit (no chat server here): unread-count observer.
package com.zalbera.imsdk.imkit.manager;

public interface IUnReadMessageObserver {

    void onCountChanged(int count);
}
