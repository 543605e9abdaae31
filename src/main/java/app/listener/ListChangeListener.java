package app.listener;

import java.util.List;

/**
 * 列表变更监听接口
 */
public interface ListChangeListener {

    /**
     * 列表变化回调
     */
    void onItemsChanged(List deleted, List newly, List change);

    /**
     * 列表新增回调
     */
    void onItemsAdded(List items);
}
